/*
 * Lists the albums for a tag id passed in the launching intent's extras, and opens an album's
 * detail screen when a row is tapped. All setup runs in findViews: it reads the extras, shows the
 * loading view, asks AlbumInfoController for albums with the arguments 0 and 20, and builds the
 * list adapter only when the result arrives. The albums field is filled by that callback and then
 * read by the row click listener.
 */
package com.belnomex.bevatingting.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.QuickSearchResultListAdapter;
import com.belnomex.bevatingting.bean.AlbumlistByTagIDJson;
import com.belnomex.bevatingting.function.AlbumInfoController;
import com.belnomex.bevatingting.httpsdk.AlbumInfoInterface;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;

import java.util.List;

public class QuickSearchResultActivity extends BaseFragmentActivity {
    private TextView tvTitle;
    private Button button;
    private ImageView ivBack;
    private static BluetoothDevice remoteDevice = null;

    String title = "搜索结果";
    int tagId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        button = (Button) findViewById(R.id.button);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Without extras, the title keeps its default and tagId stays 0. With extras,
        // Bundle.getString returns null for a missing "title" key, and getInt returns 0 for a
        // missing "tagId".
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            title = bundle.getString("title");
            tagId = bundle.getInt("tagId");
        }
        tvTitle.setText(title);
        button.setVisibility(View.GONE);

        // The loading view is shown and any failure view hidden before the request goes out, so
        // the callbacks below only need to switch them.
        showLoadingView(true);
        showFailView(false, 0, null, null, null, null);
        AlbumInfoInterface albumInfoInterface = new AlbumInfoController();
        albumInfoInterface.getAlbumsByTagId(tagId, 0, 20, new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String result) {

            }

            @Override
            public void onSuccessObject(Object obj) {
                showLoadingView(false);
                // The response is cast to AlbumlistByTagIDJson, and its plists become the albums
                // that both the adapter and the click listener index.
                mAlbumlistByTagIDJson = (AlbumlistByTagIDJson) obj;
                albums = mAlbumlistByTagIDJson.getPlists();
                adapter = new QuickSearchResultListAdapter();
                adapter.setData(albums);
                listView.setAdapter(adapter);

            }

            @Override
            public void onFail(String msg) {
                // Failure and error show the same empty-result message and icon, then hide the
                // loading view.
                showFailView(true, R.mipmap.ic_my_album_beva, "啊噢~没有搜到任何相关内容\n可以试试输入关键字搜索哟", null, null, null);
                showLoadingView(false);
            }

            @Override
            public void onError() {
                showFailView(true, R.mipmap.ic_my_album_beva, "啊噢~没有搜到任何相关内容\n可以试试输入关键字搜索哟", null, null, null);
                showLoadingView(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into albums, so row n opens the nth album with
                // its id, description, picture url and name.
                AlbumDetailActivity.startSelf(QuickSearchResultActivity.this, albums.get(position).getId(), albums.get(position).getDescription(), albums.get(position).getPicUrl(), albums.get(position).getName());
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private ListView listView;
    private List<Album> albums;
    private QuickSearchResultListAdapter adapter;
    private AlbumlistByTagIDJson mAlbumlistByTagIDJson;

    @Override
    protected void initWidget() {


    }

    @Override
    protected void adjustWidgetSize() {

    }

}
