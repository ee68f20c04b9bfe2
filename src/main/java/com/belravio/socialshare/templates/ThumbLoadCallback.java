/*
 * Picasso callback tied to one TemplateListFragment view holder. When the image load succeeds it
 * shows the holder's overlay view. On failure it sets the overlay to INVISIBLE, which hides it but
 * keeps its layout space.
 */
package com.belravio.socialshare.templates;

import android.view.View;

import com.squareup.picasso.Callback;

class ThumbLoadCallback implements Callback {
    final TemplateListFragment.TemplateAdapter adapter;
    final TemplateListFragment.TemplateViewHolder holder;

    ThumbLoadCallback(TemplateListFragment.TemplateAdapter adapter, TemplateListFragment.TemplateViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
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
