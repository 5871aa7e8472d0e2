/*
 * Plain title and subtitle pair shown as one row in the barcode settings list.
 */
package com.talrinor.app.barcode;

class BarcodeOption {
    public String title;
    public String subtitle;
}
