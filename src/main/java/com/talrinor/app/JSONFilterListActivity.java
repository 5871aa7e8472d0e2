/*
 * Adds a search box to the JSON list screen: each text change filters the full item list again
 * through the subclass's matchesFilter and passes the result to the adapter.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONFilterListActivity
    extends JSONListActivity
{
  /**
   * Decides for one item whether it stays visible for the current filter text, which is passed
   * untrimmed.
   */
  protected abstract boolean matchesFilter(JSONObject item, String filter);

  private EditText filterEditText;
  
 
  
  /**
   * An empty filter restores getItems() unchanged. Otherwise matching objects keep their original
   * order, and an entry that is not a JSON object is skipped after its error is printed.
   */
  private void applyFilter()
  {
    String filterString = this.filterEditText.getText().toString();
    
    if (filterString.isEmpty()) {
      this.adapter.setItems(getItems());
      return;
    }
    
    JSONArray items = getItems();
    JSONArray filteredItems = new JSONArray();
    
    for (int i = 0; i < items.length(); i++) {
      try
      {
        JSONObject jsonObject = items.getJSONObject(i);
        
        if (matchesFilter(jsonObject, filterString)) {
          filteredItems.put(jsonObject);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    
    this.adapter.setItems(filteredItems);
  }
  
  /**
   * The parent onCreate sets the layout first, so the Search field exists when it is looked up
   * here.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    this.filterEditText = ((EditText)findViewById(R.id.Search));
    this.filterEditText.addTextChangedListener(
      new TextWatcher()
      {
        public void afterTextChanged(Editable s)
        {
          applyFilter();
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
      }
      );
  }

  @Override
  public int getLayoutId() {  return R.layout.screen_filter_list;  }
}
