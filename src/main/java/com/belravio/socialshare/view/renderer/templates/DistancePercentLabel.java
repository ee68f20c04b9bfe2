/*
 * Turns the DistanceTemplate's distance and target into a percentage string for the card's large
 * middle line.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class DistancePercentLabel implements TextElement.TextProvider
{
    final DistanceTemplate owner;

    DistancePercentLabel(
            DistanceTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // A zero target returns "0%" before any division happens; otherwise the quotient is
        // printed through the owner's decimalFormat.
        if (owner.getTargetDistance() != 0)
            return owner.decimalFormat.format(owner.getDistance() * 100 / owner.getTargetDistance()) + "%";
        else
            return "0%";
    }
}
