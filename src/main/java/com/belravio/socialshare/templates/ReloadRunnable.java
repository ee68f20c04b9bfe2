/*
 * Runnable that calls selectTemplate(0) on the TemplateListFragment it was built with.
 */
package com.belravio.socialshare.templates;

class ReloadRunnable implements Runnable {
    final TemplateListFragment fragment;

    ReloadRunnable(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.selectTemplate(0);
    }
}
