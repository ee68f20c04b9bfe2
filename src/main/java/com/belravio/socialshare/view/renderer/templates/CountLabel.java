/*
 * Returns the BpmLayout owner's getStepsLabel() value as a string, read again on each getText
 * call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class CountLabel implements TextElement.TextProvider
{
    final BpmLayout owner;

    CountLabel(
            BpmLayout owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        return String.valueOf(owner.getStepsLabel());
    }
}
