/*
 * Empty marker interface with no methods; RenderLayer extends it.
 */
package com.belravio.socialshare.view.renderer;

public interface Renderable {}
