/*
 * Lists recognised file extensions, each holding its lowercase text without a leading dot;
 * alternate spellings such as jpg/jpeg and tif/tiff are separate constants needing separate
 * handling.
 */
package com.talrinor.app.util

/**
 * Enumeration of possible file extensions.
 */
enum class FileExtension(val extension: String) {
    JPG("jpg"),
    JPEG("jpeg"),
    JFIF("jfif"),
    PNG("png"),
    WEBP("webp"),
    GIF("gif"),
    BMP("bmp"),
    TIF("tif"),
    TIFF("tiff"),
    CSV("csv"),
    XLS("xls"),
    XLSX("xlsx"),
    ODS("ods"),
    PDF("pdf"),
    DOC("doc"),
    DOCX("docx"),
    ODF("odf"),
    OTD("otd"),
    RTF("rtf"),
    TXT("txt"),
    PPT("ppt"),
    PPTX("pptx"),
    ODP("odp"),
    MSG("msg"),
    MOV("mov"),
    MP4("mp4"),
    AVI("avi"),
    OGG("ogg"),
    WEBM("webm"),
    WMV("wmv"),
    MKV("mkv"),
}
