package com.ixriro.sxtv.adapter;

import android.widget.BaseAdapter;

import com.ixriro.sxtv.service.AsyncImageLoader;

/**
 * 列表适配器基类
 *
 * Gives the list adapters one shared image loader, so an icon loaded for one list stays in the
 * memory cache for the others.
 */
public abstract class BaseCustomAdapter extends BaseAdapter {

	protected static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

}
