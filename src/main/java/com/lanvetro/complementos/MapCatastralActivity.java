package com.lanvetro.complementos;

import androidx.fragment.app.FragmentActivity;

/**
 * Declares no members and only inherits FragmentActivity behaviour.
 */
public class MapCatastralActivity extends FragmentActivity
{
}
