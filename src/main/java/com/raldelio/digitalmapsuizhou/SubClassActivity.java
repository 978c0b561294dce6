/*
 * Shows the child categories of one POI category and opens the POI list for the child that is
 * tapped. The parent ID and title come from the launching intent's ClassID and ClassName extras.
 * The ID is parsed to an integer and used as the ParentClassID filter for
 * DBUtility.getPoiClassList. The adapter and the click listener both index the resulting
 * poiClassList by the same position, so the list has to stay unchanged once it is bound. If the ID
 * is missing or not numeric, or the database fails to open, no adapter is attached and the list
 * stays blank.
 */
package com.raldelio.digitalmapsuizhou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelio.digitalmapsuizhou.db.DBUtility;
import com.raldelio.digitalmapsuizhou.model.PoiClassInfo;

import java.util.List;

/**
 * 子POI分类列表
 *
 */
public class SubClassActivity extends BackActivity {
    /** POI分类集合 */
    private List<PoiClassInfo> poiClassList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_subclass);
        super.onCreate(savedInstanceState);
        //获得父ID
        String parentClassID = this.getIntent().getStringExtra("ClassID");
        //如果父ID不为null
        if (parentClassID != null) {
            //获得分类名称
            String parentClassName = this.getIntent().getStringExtra("ClassName");
            // The title is set only when a name is supplied; otherwise the layout's own text
            // stays.
            if (parentClassName != null) {
            	//显示分类名称
                TextView tv = (TextView)findViewById(R.id.tv_title);
                tv.setText(parentClassName);
            }
            //POI分类列表
            Integer parentId = parseClassId(parentClassID);
            // Parsing first means only a number is spliced into the SQL filter: " 12 " becomes
            // ParentClassID=12. A non-numeric ID gives null and the query is skipped.
            poiClassList = parentId == null ? null : DBUtility.getPoiClassList(this,
            											"ParentClassID=" + parentId);
            // Null means the database could not be opened. An empty list is still bound, which
            // gives a list with no rows.
            if (poiClassList != null) {
                //取得ListView对象
                ListView listViewPOI = (ListView) findViewById(R.id.ListView_POIClass);
                //实例化ListViewAdapter
                MyAdapter adapterPOI = new MyAdapter();
                //绑定数据
                listViewPOI.setAdapter(adapterPOI);
                //添加List选中监听事件
                listViewPOI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // position indexes poiClassList directly because the adapter serves rows from
                    // the same list in the same order.
                    public void onItemClick(AdapterView<?> parent, View view,
                    						int position, long id) {
                    	//打开POI列表
                        Intent intent = new Intent(SubClassActivity.this,POIListActivity.class);
                        //向下一个Activity传递参数
                        intent.putExtra("ClassID",
                                        String.valueOf(poiClassList.get(position).getClassId()));
                        // ClassID goes out as a string, the same form this screen reads it in, and
                        // ClassName carries the tapped row's label for the next screen.
                        intent.putExtra("ClassName",
                                        poiClassList.get(position).getClassName());
                        //启动Activity
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 解析分类ID
     */
    private static Integer parseClassId(String value) {
        try {
            // The caller has already rejected null, so value is non-null here; trim lets padded
            // IDs parse.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            // Returning null instead of throwing lets onCreate treat a bad ID the same way as
            // having no data to show.
            return null;
        }
    }

    /**
     * ListView适配器
     * 
     */
    private class MyAdapter extends BaseAdapter{
        /** 容器布局填充器 */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /** 构造方法 */
        public MyAdapter() {
        }

        public int getCount() {
            // poiClassList is non-null whenever this adapter exists, because the adapter is
            // created only after the null check in onCreate.
            return poiClassList.size();
        }

        public Object getItem(int position) {
            return poiClassList.get(position);
        }

        public long getItemId(int position) {
            // Rows have no stable ID of their own, so the position serves as the item ID.
            return position;
        }

        /**
         * 在为每一个Item创建View时，都将调用这个方法
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its TextView is cached in a ViewHolder stored as the
            // view's tag. A recycled row reuses that cached view and skips findViewById.
            if (convertView == null) {
                //设置布局容器
                convertView = inflater.inflate(R.layout.item_listview_poi,
                                               null);
                //设置ViewHolder
                holder = new ViewHolder();
                //绑定
                holder.textViewPoiClassName = (TextView) convertView.findViewById(R
                        .id.item_textview_poi_name);
                //绑定View
                convertView.setTag(holder);
            } else {
                //绑定方法的存储
                holder = (ViewHolder) convertView.getTag();
            }
            //类别名称
            holder.textViewPoiClassName.setText(poiClassList.get(position).getClassName());
            //类别名称颜色
            holder.textViewPoiClassName.setTextColor(Color.rgb(96, 96, 96));

            return convertView;
        }

    }

   /**
    * ViewHolder缓存类
    *
    */
    public static class ViewHolder {
        /** POI分类名称 */
        public TextView textViewPoiClassName;

    }

}
