/*
 * Form submitted through CapiFrmActivity that ignores the response.
 */
package com.talrinor.form;

import api.CapiResponse;

public class EditClientForm extends CapiFrmActivity {

    @Override
    public void onResponse(CapiResponse response) {
    }
}
