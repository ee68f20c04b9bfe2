/*
 * Builds DistanceTemplate2's "OUT OF ... KM" line from the owner's target distance.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class OutOfKmLabel implements TextElement.TextProvider
{
    final DistanceTemplate2 owner;

    OutOfKmLabel(
            DistanceTemplate2 owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // The target is divided by 1000f before formatting, so 10000 becomes 10.0 and 7500 becomes
        // 7.5.
        return String.format("OUT OF %s KM", owner.decimalFormat.format(owner.getTargetDistance() / 1000f));
    }
}
