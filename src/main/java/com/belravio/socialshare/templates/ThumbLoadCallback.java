package com.belravio.socialshare.templates;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Shows the holder's overlay only when its thumbnail image loads, hiding it on failure.
 */
class ThumbLoadCallback implements Callback {
    final TemplateListFragment.TemplateAdapter listener;
    final TemplateListFragment.TemplateViewHolder holder;

    ThumbLoadCallback(TemplateListFragment.TemplateAdapter templateAdapter, TemplateListFragment.TemplateViewHolder holder2) {
        this.listener = templateAdapter;
        this.holder = holder2;
    }

    @Override
    public void onSuccess() {
        holder.overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception exception) {
        holder.overlay.setVisibility(View.INVISIBLE);
    }
}
