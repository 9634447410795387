package com.sx.themasseskpclient.activity;

/**
 * The approved worker's chat screen: the workers list of AllKpWorkersActivity.
 */
public class RcChatActivity extends AllKpWorkersActivity {
}
