/*
 * Internal click handler of a TemplateView. With a renderer set, it flips the renderer's mode,
 * calls the user's listener, which then sees the new mode, redraws, and reports the color change
 * along with the renderer. With no renderer, the click does nothing.
 */
package com.belravio.socialshare.view;

import android.view.View;

class TemplateClickListener implements View.OnClickListener {
    final TemplateView templateView;

    TemplateClickListener(TemplateView templateView) {
        this.templateView = templateView;
    }

    @Override
    public void onClick(View v) {
        if (templateView.renderer != null) {
            templateView.renderer.toggleMode();

            if (null != templateView.clickListener) {
                templateView.clickListener.onClick(templateView);
            }

            templateView.invalidate();

            if (null != templateView.colorChangeListener) {
                templateView.colorChangeListener.onColorChanged(templateView, templateView.renderer);
            }
        }
    }
}
