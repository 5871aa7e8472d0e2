/*
 * Groups a file extension into a broad media kind: spreadsheet, document, image, video or other.
 * The grouping is one switch whose case labels fall through, so several extensions share a single
 * return.
 */
package app.support;

import com.talrinor.app.util.FileExtension;
import com.talrinor.app.util.MediaKind;

public class FileTypeMapper {
    public static MediaKind mapFileType(FileExtension fileExtension) {
        switch (fileExtension) {
            // Spreadsheet formats appear in two groups, here and again under XLSX/XLS further
            // down, and both groups return SHEET.
            case CSV:
            case ODS:
                return MediaKind.SHEET;
            case DOCX:
            case DOC:
            case TXT:
            case RTF:
            case PDF:
            case ODF:
            case PPT:
            case PPTX:
            case OTD:
            case MSG:
            case ODP:
                return MediaKind.DOCUMENT;
            case GIF:
            case WEBP:
            case PNG:
            case JPEG:
            case JPG:
            case JFIF:
            case BMP:
            case TIF:
            case TIFF:
                return MediaKind.IMAGE;
            case MP4:
            case WEBM:
            case OGG:
            case MKV:
            case WMV:
            case AVI:
            case MOV:
                return MediaKind.VIDEO;
            case XLSX:
            case XLS:
                return MediaKind.SHEET;
            // Any constant not listed above falls to OTHER, while a null argument throws
            // NullPointerException at the switch.
            default:
                return MediaKind.OTHER;
        }
    }
}
