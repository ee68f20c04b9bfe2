/*
 * Marker interface with no members of its own, extending Renderable; ElementRenderer implements
 * it.
 */
package com.belravio.socialshare.view.renderer;

public interface RenderLayer extends Renderable {
}
