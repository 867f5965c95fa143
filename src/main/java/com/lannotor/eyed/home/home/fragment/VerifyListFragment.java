/*
 * Shows one group's pending review items in a vertical list and removes each item once the owner's
 * answer is accepted. Subclasses supply the adapter and the loading call; this class reads the
 * group id from the arguments, sets up the list, registers itself for child clicks and starts the
 * first load. answered builds the reply listener that subclasses pass to their answer requests.
 */
package com.lannotor.eyed.home.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A review list of a group's notices (join requests, content waiting): the group's items in a
 * list; an item the owner has answered leaves it.
 */
public abstract class VerifyListFragment<T> extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    protected String gpId;
    /**
     * Created in finishCreateView, so it is null until the view exists; subclasses use it only
     * from loadData and click callbacks, which come later.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;

    /**
     * Stores the group id under "gpId"; startGetArguments reads it back under the same key, so
     * both places have to change together.
     */
    static <F extends VerifyListFragment<?>> F forGroup(F fragment, String gpId) {
        Bundle args = new Bundle();
        args.putString("gpId", gpId);
        fragment.setArguments(args);
        return fragment;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    protected abstract void loadData();

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_verify_list;
    }

    @Override
    protected void startGetArguments(Bundle arguments) {
        gpId = arguments.getString("gpId");
    }

    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.verify_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created and bound before the click listener is set and before loadData
        // runs, so a fast reply always finds a non-null adapter attached to the list.
        adapter = createAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(this);
        loadData();
    }

    /** Shows the answer's message; an answer that went through takes the item off the list. */
    protected OnHttpResultListener<String> answered(final int position) {
        // The item is captured here, not its position. If rows 2 and 3 are answered quickly and
        // row 2's reply arrives first, row 3's item moves to index 2; indexOf finds it there, and
        // an item already gone (-1) is left alone.
        final T item = adapter.getItem(position);
        return new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The server message is shown for success and failure alike; only "0000"
                    // removes the row.
                    showToast(object.optString("msg"));
                    if ("0000".equals(object.getString("code"))) {
                        int current = adapter.getData().indexOf(item);
                        if (current >= 0) {
                            adapter.remove(current);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.group_verify_failed));
                }
            }

            @Override
            public void onError(Throwable ex) {
                showToast(getString(R.string.group_verify_no_network));
            }

            @Override
            public void onFinished() {
            }
        };
    }
}
