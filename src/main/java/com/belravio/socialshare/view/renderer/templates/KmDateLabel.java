/*
 * Formats DistanceTemplate2's date with that owner's dateFormat each time text is requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class KmDateLabel implements TextElement.TextProvider
{
    final DistanceTemplate2 owner;

    KmDateLabel(
            DistanceTemplate2 owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // A new Date is built from owner.getDate() on every call.
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
