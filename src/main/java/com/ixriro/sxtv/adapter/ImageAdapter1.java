/*
 * Same looping gallery as ImageAdapter, but each entry is a file path decoded from storage at draw
 * time instead of a resource id. getItem returns the path string at position modulo the number of
 * paths.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter1 extends BaseAdapter {
	 private int size;
	 private Context mContext;
	 private String[] imagePaths;


	 public ImageAdapter1(Context context, String[] imagePaths)
	 {
	  this.mContext = context;
	  this.imagePaths = imagePaths;
	  // An empty path array gives a count of zero, so no position ever reaches the modulo by zero.
	  this.size = imagePaths.length;
	 }

	 // The list repeats the images so the gallery can scroll in a loop
	 public int getCount()
	 {
	  return 100 * this.size;
	 }

	 public Object getItem(int position)
	 {
	  // For 4 paths there are 400 positions, and position 9 reads the path at index 1.
	  int index = position % this.size;
	  
	  return this.imagePaths[index];
	 }

	 public long getItemId(int position)
	 {
	  return position;
	 }

	 public View getView(int position, View convertView, ViewGroup parent)
	 {
	  int index;
	  ImageView iv = new ImageView(this.mContext);

	  index = position % this.size;
	  
	  // The options keep their defaults, so each file is decoded at full resolution on every call.
	  BitmapFactory.Options options = new BitmapFactory.Options();
	  System.out.println("advs-->"+this.imagePaths[index]);
	  // decodeFile returns null for a missing or undecodable file; that slot then shows nothing.
	  Bitmap originalImage = BitmapFactory.decodeFile(this.imagePaths[index], options);
	  iv.setImageBitmap(originalImage);
	  iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	  iv.setScaleType(ImageView.ScaleType.FIT_XY);
	  return iv;
	 }
}
