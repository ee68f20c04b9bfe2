package com.facebook.react.uimanager;

/** Stand-in for React Native's ReactShadowNode: only named as a view manager's type argument. */
public interface ReactShadowNode<T extends ReactShadowNode> {
}
