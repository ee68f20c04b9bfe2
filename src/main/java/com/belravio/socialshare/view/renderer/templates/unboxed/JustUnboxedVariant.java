/*
 * Empty marker interface that tags the just-unboxed templates as one group.
 */
package com.belravio.socialshare.view.renderer.templates.unboxed;

public interface JustUnboxedVariant
{
}
