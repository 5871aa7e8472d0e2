/*
 * Base for screens that show a JSONArray in a ListView. onCreate sets the layout, fills whichever
 * title, group, subtitle and icon views the layout has, then builds an ItemAdapter over
 * getItems(). Rows are inflated from getItemLayoutId() and filled by bindItemView, and taps reach
 * onItemClicked with their position and id.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.ItemAdapter;

import org.json.JSONArray;

public abstract class JSONListActivity
    extends CommonActivity
{
  /**
   * Hook that runs before setContentView; it does nothing by default.
   */
  void prepareViews() {}
  
  public abstract String getTitleText();
  
  protected abstract JSONArray getItems();
  
  protected abstract int getItemLayoutId();
  
  protected abstract View bindItemView(int position, View row);  protected ItemAdapter adapter;
  
  int getLayoutId()
  {
    return R.layout.screen_list;
  }
  
  int getListViewId()
  {
    return R.id.screen_list_listview;
  }
  
  
  private ListView listView;
  
  private void setupAdapter()
  {
    this.adapter = new ItemAdapter(getAppContext(), getItemLayoutId(), getItems())
    {
      // A row is inflated only when no recycled view is given, so bindItemView must set every
      // field of the row, or a reused row shows old content.
      public View getView(int position, View convertView, ViewGroup parent)
      {
        View row = convertView;
        if (convertView == null) {
          row = LayoutInflater.from(getContext()).inflate(getLayoutResource(), parent, false);
        }
        return bindItemView(position, row);
      }
    };
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(position, id));
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    prepareViews();
    // Each header view is optional and is filled only if the layout contains it; the title text
    // goes to both screen_title and groups.
    setContentView(getLayoutId());
    TextView screentitle = (TextView) findViewById(R.id.screen_title);
    TextView groups = (TextView) findViewById(R.id.groups);
    TextView screen_list_groupname = (TextView) findViewById(R.id.screen_list_groupname);
    ImageView list_image = (ImageView) findViewById(R.id.list_image);

    if (list_image != null){
      list_image.setImageResource(getIconResId());
    }

    if (screentitle != null){
      screentitle.setText(getTitleText());
    }

    if (groups != null){
      groups.setText(getTitleText());
    }

    if (screen_list_groupname != null){
      screen_list_groupname.setText(getSubtitle());
    }
    // The list view has to be found before setupAdapter, which attaches the adapter and click
    // listener to it.
    this.listView = ((ListView)findViewById(getListViewId()));
    setupAdapter();
  }

  /**
   * Text of the group line under the title; none by default.
   */
  public String getSubtitle()
  {
    return null;
  }

  /**
   * Text a subclass offers for an empty list; none by default.
   */
  public String getEmptyMessage()
  {
    return null;
  }

  private int getIconResId()
  {
    return R.drawable.dr_inspection_icon;
  }


  protected abstract void onItemClicked(int position, long id);
}
