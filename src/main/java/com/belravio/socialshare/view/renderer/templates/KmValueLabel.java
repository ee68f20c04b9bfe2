/*
 * Shows DistanceTemplate2's distance scaled down by 1000 with a "KM" suffix.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class KmValueLabel implements TextElement.TextProvider
{
    final DistanceTemplate2 owner;

    KmValueLabel(
            DistanceTemplate2 owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // 1000f makes the division floating-point, so 5230 gives 5.23 rather than 5.
        return owner.decimalFormat.format(owner.getDistance() / 1000f) + "KM";
    }
}
