/*
 * Callback for fragments that can be asked to refresh their content.
 */
package com.quarolin.v1.iualarm.fragment;

public interface ReloadFragment {
    void reloadFragment();
}
