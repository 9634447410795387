package com.sx.themasseskpclient.activity;

/**
 * The science material screen: the form of AddMaterialActivity.
 */
public class KpMaterialActivity extends AddMaterialActivity {
}
