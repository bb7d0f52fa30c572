/*
 * Shows the apprentice list in pages of 20 inside an IRecyclerView, driven by
 * AgentMasterApprenticeEvent tags on EventBus. Tag 1, posted when the list scrolls to its end,
 * loads the next page, and tags 3 and 4 reload page 1. Before loading a next page the fragment
 * posts tag 7, and when a request finishes it posts tag 6 for page 1 or tag 8 for later pages.
 * DataAsync fetches a page in the background and merges it into dataList. The list always starts
 * with a top placeholder and may end with a no-data or end marker, and the adapter picks each
 * row's layout from those flags. The page and isLoading fields carry state between events and
 * results.
 */
package me.zalverel.module.user.task.agent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.api.InvitationApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.agent.AgentApprenticeInfo;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.adapter.AgentApprenticeListAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AgentApprenticeListFragment extends BaseFragment {

   private View view;
   private IRecyclerView recyclerView;
   /**
    * The adapter receives this same list, so changing it and then calling notifyDataSetChanged
    * updates the screen.
    */
   private List<AgentApprenticeInfo> dataList = new ArrayList<>();
   private AgentApprenticeListAdapter adapter;
   /**
    * The 1-based number of the last requested page. It is raised before a next-page request and
    * rolled back if that request fails.
    */
   private int page = 1;
   private final int pageSize = 20;
   /**
    * Used both as the tag posted on load-more and as the list type sent in each request.
    */
   private final int typeList = 1;

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Both onCreate and onCreateView register, and EventBus rejects a second registration of the
      // same subscriber, hence the check.
      if(!EventBus.getDefault().isRegistered(this)){
         EventBus.getDefault().register(this);
      }
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The inflated view is kept across view recreation, so the layout and the header row are set
      // up once. Registration is repeated below because onDestroyView unregisters.
      if(view == null){
         view = inflater.inflate(R.layout.fragment_agent_apprentice_list,container,false);
         initView();
         //初始化数据
         clearData();
      }
      if(!EventBus.getDefault().isRegistered(this)){
         EventBus.getDefault().register(this);
      }
      //初始化适配器
      initAdapter();
      return view;
   }

   private void initAdapter() {
      //适配器
      adapter = new AgentApprenticeListAdapter(getContext(), dataList, new MultiTypeSupport<AgentApprenticeInfo>() {
         @Override
         public int getLayoutId(AgentApprenticeInfo item, int position) {
            // The flags are checked in order: top, then no data, then end. Plain items use the
            // normal row layout.
            if (item.isTop()) {
               return R.layout.agent_apprentice_list_top;
            }else if(item.isNullData()){
               return R.layout.agent_list_no_data_item;
            }else if (item.isEnd()) {
               return R.layout.list_no_more_data_item;
            }else {
               return R.layout.agent_apprentice_list_item;
            }
         }
      });
      //关联滚动列表
      recyclerView.setAdapter(adapter);
   }

   private void initView() {

      recyclerView = view.findViewById(R.id.recyclerView);

      //滚动
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

      //滚动到底事件
      recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
         @Override
         public void onLoadMore() {
            // Received by updateListData here as tag 1, which starts the next-page load.
            EventBus.getDefault().post(new AgentMasterApprenticeEvent(typeList));
         }
      });
   }

   //清除并写入 头部数据
   private void clearData() {
      // Leaves exactly one row, the top placeholder, which every later merge builds on.
      dataList.clear();
      AgentApprenticeInfo item = new AgentApprenticeInfo();
      item.setTop(true);
      dataList.add(item);
   }

   /**
    * Keeps repeated load-more events from raising page twice while a request is running. Every
    * onPostExecute path clears it.
    */
   private boolean isLoading = false;
   @Subscribe
   public void updateListData(AgentMasterApprenticeEvent event){
      // Only tags 1, 3 and 4 trigger loading. The status tags 6, 7 and 8 that this fragment posts
      // itself fall to default.
      switch (event.getTag()){
         case 1:
            if(!isLoading){
               isLoading = true;
               //通知加载状态，再请求下一页
               EventBus.getDefault().post(new AgentMasterApprenticeEvent(7));
               page ++;
               //异步获取数据
               updateDataAsync(page);
            }
            break;
         case 3:
         case 4:
            // A reset ignores isLoading and always requests page 1.
            page = 1;
            //异步获取数据 --
            updateDataAsync(page);
            break;
         default:
            break;
      }
   }

   public void  updateDataAsync(int page){
      //异步获取数据
      new DataAsync(getContext(),new ApprenticeReq(page,pageSize,typeList)).execute();
   }

   class DataAsync extends ApiBaseAsyncTask{

      private ApprenticeReq apprenticeReq;

      public DataAsync(Context context, ApprenticeReq apprenticeReq) {
         super(context, -1, false);
         this.apprenticeReq = apprenticeReq;
      }

      @Override
      protected HashMap<String, Object> doInBackground(Void... voids) {
         // Runs off the UI thread. onPostExecute then handles the result on the UI thread.
         return InvitationApi.getInstance().getApprenticelist(apprenticeReq);
      }

      @Override
      protected void onPostExecute(final HashMap<String, Object> result) {
         super.onPostExecute(result);

         AgentMasterApprenticeEvent loadStatusEvent;
         // The request's own page number is checked, not the page field, which may have changed
         // since the request was sent.
         if(apprenticeReq.getPage() == 1){
            loadStatusEvent = new AgentMasterApprenticeEvent(6);
         }else{
            loadStatusEvent = new AgentMasterApprenticeEvent(8);
         }
         EventBus.getDefault().post(loadStatusEvent);

         // A null result counts as a failure, and the message then depends on whether the network
         // is available. Otherwise the server's msg field is shown.
         if (result == null || !(boolean) result.get("status")) {
            String msg = null;
            if(result == null){
               if (!NetworkUtil.isNetworkAvailable(HciApplication.getContext())) {
                  msg = HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt);
               }else{
                  msg = HciApplication.getContext().getResources().getString(R.string.apiErrorPrompt);
               }
            }else{
               msg = (String) result.get("msg");
            }

            if(getContext() != null){
               DialogUtil.newAlertDialog(getContext(), 17, -1, msg).show();
            }
            // The rollback happens only when page still equals the failed request's page. For
            // example, if page 3 fails, page returns to 2 and the next load-more asks for 3 again.
            // Page 1 is never rolled back.
            if(page > 1 && page == apprenticeReq.getPage()){
               page --;
            }
            isLoading = false;
            return;
         }

         //加载第一页时先清除残存的数据
         if(apprenticeReq.getPage() == 1){
            // Clearing happens only after a successful first page, so a failed refresh keeps the
            // old rows.
            clearData();
         }

         try {
            //对象解析
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            List<AgentApprenticeInfo> dataListTmp = GsonImpl.get().toList(data,AgentApprenticeInfo.class);
            int getDataSize = dataListTmp.size();
            //数据添加
            dataList.addAll(dataListTmp);

            // A size of 1 means only the header is present, so a no-data row is appended.
            if(dataList.size() == 1){
               //只有头布局则加提示
               AgentApprenticeInfo noDataItem = new AgentApprenticeInfo();
               noDataItem.setNullData(true);
               dataList.add(noDataItem);
            }else if (dataList.size() > 1) {
               // A page with fewer than 20 items turns off load-more and appends an end row. For
               // example, 7 items, or 0 items after a full page, ends the list, while exactly 20
               // keeps it open.
               recyclerView.setLoadMoreEnabled(getDataSize < pageSize ? false :true);
               if(getDataSize < pageSize){
                  AgentApprenticeInfo noMoreItem = new AgentApprenticeInfo();
                  noMoreItem.setEnd(true);
                  dataList.add(noMoreItem);
               }
            }
         } catch (Exception e) {
            // A parse failure is only logged. The list is still refreshed and isLoading cleared
            // below.
            e.printStackTrace();
         }
         adapter.notifyDataSetChanged();
         isLoading = false;
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      //EventBus注销
      if(EventBus.getDefault().isRegistered(this)){
         EventBus.getDefault().unregister(this);
      }
   }
}
