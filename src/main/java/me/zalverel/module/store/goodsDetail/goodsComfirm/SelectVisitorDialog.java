/*
 * Shows a dialog pinned to the bottom of the screen that lists visitors with checkboxes and lets
 * the user pick at most count of them. The visitor list, an id-to-position map of checked visitors
 * and count all come from the arguments. onCheckBox keeps the list flags and the map in step, and
 * tvNum shows how many are checked. Add and edit taps open UpdateVisitorDialog with this fragment
 * as target and ADD or EDIT as request code. An OK result reloads the list from the server and
 * restores the checks by id. When the dialog stops after being dismissed, it reports RESULT_OK to
 * its own target fragment.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.R;
import me.zalverel.module.store.async.TicketAddressListTask;
import me.zalverel.module.store.goodsDetail.goodsComfirm.adapter.DialogSelectVisitorAdapter;

import org.json.JSONObject;

public class SelectVisitorDialog extends DialogFragment implements View.OnClickListener, DialogSelectVisitorAdapter.OnClickListener {
    private View view;
    private RecyclerView visitorRecycler;
    private DialogSelectVisitorAdapter adapter;
    private List<VisitorListResp.DataBean> visitorList;
    /**
     * Keys are the ids of checked visitors and values are their list positions at the time they
     * were checked. The map comes from the arguments and is changed in place.
     */
    private Map<Integer, Integer> visitorMap;
    private int count;
    private TextView tvNum;
    /**
     * Request codes handed to UpdateVisitorDialog; onActivityResult treats both the same way, by
     * reloading the list.
     */
    private static final int ADD = 0x1010;
    private static final int EDIT = 0x1011;
    private TicketAddressListTask ticketAddressListTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AboutDialog);
        // When arguments are present, both visitorList and visitorMap must be non-null, since they
        // are used here and in later methods without checks.
        if (getArguments() != null) {
            visitorList = (List<VisitorListResp.DataBean>) getArguments().getSerializable("visitorList");
            visitorMap = (Map<Integer, Integer>) getArguments().getSerializable("visitorMap");
            count = getArguments().getInt("count");
            // Visitors already flagged as checked are entered in the map, so selections made
            // before this dialog opened count as selected.
            for (int i = 0; i < visitorList.size(); i++) {
                if (visitorList.get(i).getIsChecked()) {
                    visitorMap.put(visitorList.get(i).getId(), i);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; other result codes and unknown request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD:
                    getTicketAddressList();
                    break;
                case EDIT:
                    getTicketAddressList();
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // A fully transparent background lets the layout's own background show. The window is then
        // placed at the bottom, full width, with a height that wraps its content.
        window.setBackgroundDrawable(new ColorDrawable(0));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
           /*设置弹窗的长度和宽度*/
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void getTicketAddressList() {
        ticketAddressListTask = new TicketAddressListTask(getContext());
        ticketAddressListTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map != null) {
                    // The result map is turned back into JSON and parsed by Gson as a
                    // VisitorListResp, whose data becomes the new list content.
                    String result = new JSONObject(map).toString();
                    Gson gson = new Gson();
                    List<VisitorListResp.DataBean> visitors = gson.fromJson(result, VisitorListResp.class).getData();
                    // The same list object is emptied and refilled rather than replaced. Any
                    // visitor whose id is in visitorMap gets its check back, so selections survive
                    // the reload. On failure or a null map, the old list stays unchanged.
                    visitorList.clear();
                    visitorList.addAll(visitors);
                    for (int i = 0; i < visitorList.size(); i++) {
                        if (visitorMap.containsKey(visitorList.get(i).getId())) {
                            visitorList.get(i).setIsChecked(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> map) {
            }
        });
        ticketAddressListTask.execute(new UserReq());
    }

    @Override
    public void onStop() {
        super.onStop();
        // isVisible() is false once the dialog has been dismissed, so the target fragment is told
        // RESULT_OK at that point. Whoever showed this dialog must have set a target fragment.
        if (!isVisible()) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and its widgets are bound only once, while a new adapter is
        // attached each time a view is requested.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_select_visitor, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initView() {
        tvNum = (TextView) view.findViewById(R.id.tvNum);
        View imgDel = view.findViewById(R.id.imgDel);
        imgDel.setOnClickListener(this);
        view.findViewById(R.id.tvAddVisitor).setOnClickListener(this);
        visitorRecycler = (RecyclerView) view.findViewById(R.id.visitorRecycler);
        visitorRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        setNum();
    }

    /**
     * Counts the checked flags in the list rather than taking the map size.
     */
    private void setNum() {
        int num = 0;
        for (int i = 0; i < visitorList.size(); i++) {
            if (visitorList.get(i).getIsChecked()) {
                num++;
            }
        }
        tvNum.setText(num + "");
    }

    private void initAdapter() {
        adapter = new DialogSelectVisitorAdapter(getContext(), getLayoutInflater(), visitorList, this);
        visitorRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDel:
                dismiss();
                break;
            case R.id.tvAddVisitor:
                UpdateVisitorDialog updateVisitorDialog = new UpdateVisitorDialog();
                updateVisitorDialog.setTargetFragment(this, ADD);
                updateVisitorDialog.show(getFragmentManager(), "add");
                break;
        }
    }

    @Override
    public void onClickEdit(int position) {
        UpdateVisitorDialog updateVisitorDialog = new UpdateVisitorDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitor", visitorList.get(position));
        updateVisitorDialog.setTargetFragment(this, EDIT);
        updateVisitorDialog.setArguments(bundle);
        updateVisitorDialog.show(getFragmentManager(), "edit");
    }

    /**
     * Unchecking removes the id from the map; checking adds it and then trims the selection down
     * to count.
     */
    @Override
    public void onCheckBox(int position) {
        if (visitorList.get(position).getIsChecked()) {
            visitorMap.remove(visitorList.get(position).getId());
            visitorList.get(position).setIsChecked(false);
        } else {
            visitorMap.put(visitorList.get(position).getId(), position);
            visitorList.get(position).setIsChecked(true);
            int num = 0;
            for (int i = 0; i < visitorList.size(); i++) {
                if (visitorList.get(i).getIsChecked()) {
                    num++;
                }
            }
            // Uncheck other visitors until the selection no longer exceeds count
            for (int i = 0; i < visitorList.size(); i++) {
                // Example with count 2, where A and B are checked and then C is ticked: num is 3,
                // A at index 0 is unchecked and num drops to 2, so B stays. Visitors earlier in
                // the list are dropped first. The clicked position is never unchecked, so with
                // count 0 it stays checked on its own.
                if (position != i && num > count && visitorList.get(i).getIsChecked()) {
                    num--;
                    visitorList.get(i).setIsChecked(false);
                    visitorMap.remove(visitorList.get(i).getId());
                }
            }
        }
        // The counter and the whole adapter are refreshed after every toggle, because rows other
        // than the clicked one may have changed.
        setNum();
        adapter.notifyDataSetChanged();
    }
}
