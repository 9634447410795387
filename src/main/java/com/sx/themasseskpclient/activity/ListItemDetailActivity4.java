package com.sx.themasseskpclient.activity;

/**
 * The article page of a topic's row: the same screen as ListItemDetailActivity.
 */
public class ListItemDetailActivity4 extends ListItemDetailActivity {
}
