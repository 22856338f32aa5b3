/*
 * Lets a container accept LifeCycleComponent instances through one method.
 */
package com.telteza.soundbox.ui.fragment;

public interface IComponentContainer {
    public void addComponent(LifeCycleComponent component);
}
