/*
 * Forwards a click on its view to the captured AboutActivity's saveQrCode method.
 */
package com.example.dadasubway;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.saveQrCode();
    }
}
