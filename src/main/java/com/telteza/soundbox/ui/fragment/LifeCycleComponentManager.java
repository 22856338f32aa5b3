package com.telteza.soundbox.ui.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the components of one fragment and passes its visibility changes and its end on to
 * them.
 */
public class LifeCycleComponentManager implements IComponentContainer {

    private final List<LifeCycleComponent> mComponents = new ArrayList<LifeCycleComponent>();

    public LifeCycleComponentManager() {
    }

    @Override
    public void addComponent(LifeCycleComponent component) {
        if (component != null && !mComponents.contains(component)) {
            mComponents.add(component);
        }
    }

    public void onBecomesVisibleFromTotallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<LifeCycleComponent>(mComponents)) {
            component.onBecomesVisibleFromTotallyInvisible();
        }
    }

    public void onBecomesTotallyInvisible() {
        for (LifeCycleComponent component : new ArrayList<LifeCycleComponent>(mComponents)) {
            component.onBecomesTotallyInvisible();
        }
    }

    /**
     * Tells every component and forgets them all.
     */
    public void onDestroy() {
        for (LifeCycleComponent component : new ArrayList<LifeCycleComponent>(mComponents)) {
            component.onDestroy();
        }
        mComponents.clear();
    }
}
