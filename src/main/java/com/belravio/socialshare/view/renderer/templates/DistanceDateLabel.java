/*
 * Gives DistanceTemplate's footer its date by formatting owner.getDate() with the owner's "MMMM
 * dd, yyyy" dateFormat each time text is requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class DistanceDateLabel implements TextElement.TextProvider
{
    final DistanceTemplate owner;

    DistanceDateLabel(
            DistanceTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
