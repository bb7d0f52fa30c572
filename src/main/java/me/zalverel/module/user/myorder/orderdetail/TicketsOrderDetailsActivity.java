/*
 * Ticket order detail screen that loads one order and fills two lists: ticket attributes and
 * visitors. onCreate binds the views first and then starts the request, so the callback can assume
 * both ListViews exist. The response arrives as a HashMap. It is turned back into JSON text and
 * parsed with Gson into TicketsOrderDetailResp, and both adapters are built from the same
 * ticketData object.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.resp.TicketsOrderDetailResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.async.OrderDetailTask;
import me.zalverel.module.user.myorder.orderdetail.adapter.TicketAttrAdapter;
import me.zalverel.module.user.myorder.orderdetail.adapter.VisitorInfoAdapter;

import org.json.JSONObject;

/**
 * 门票订单详情：按 "orderId" 取订单详情，列出门票信息和游客
 */
public class TicketsOrderDetailsActivity extends HciActivity implements View.OnClickListener {
    /**
     * Filled only inside onSuccess, so it stays without an adapter until a valid response arrives.
     */
    private ListView lvTicketAttr;
    private ListView lvVisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_order_detail);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.order_detail);
        findViewById(R.id.imgBack).setOnClickListener(this);
        lvTicketAttr = findViewById(R.id.lvTicketAttr);
        lvVisitor = findViewById(R.id.lvVisitor);
        // The id goes straight to the request. A missing extra sends a null orderId to
        // MyOrderDetailReq.
        getOrderDetail(getIntent().getStringExtra("orderId"));
    }

    private void getOrderDetail(String orderId) {
        OrderDetailTask task = new OrderDetailTask(this, true);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                // Round trip map to JSONObject to string to Gson, so the typed bean is built from
                // the same keys the task returned. Nested maps inside the map become nested JSON
                // objects.
                TicketsOrderDetailResp resp = new Gson().fromJson(new JSONObject(map).toString(), TicketsOrderDetailResp.class);
                // Without data or ticketData, nothing is shown and no adapter is set, so both
                // lists stay empty.
                if (resp.getData() == null || resp.getData().getTicketData() == null) {
                    return;
                }
                TicketsOrderDetailResp.DataBean.TicketDataBean ticket = resp.getData().getTicketData();
                TicketAttrAdapter attrAdapter = new TicketAttrAdapter(TicketsOrderDetailsActivity.this, ticket.getAttrList(), R.layout.ticket_attr_item);
                // Both adapters get setFirst(false) before being attached to their list.
                attrAdapter.setFirst(false);
                lvTicketAttr.setAdapter(attrAdapter);
                // The visitor list comes from the same ticket object as the attributes, so both
                // lists always describe the same order.
                VisitorInfoAdapter visitorAdapter = new VisitorInfoAdapter(TicketsOrderDetailsActivity.this, ticket.getVisitorInfo(), R.layout.visitor_info_item);
                visitorAdapter.setFirst(false);
                lvVisitor.setAdapter(visitorAdapter);
            }

            // A failure does nothing, so the page keeps its title and empty lists.
            @Override
            public void onFailure(HashMap<String, Object> map) {
            }
        });
        task.execute(new MyOrderDetailReq(orderId));
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so the id check matches nothing else today.
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
