package com.cs090.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.agent.R;
import com.cs090.agent.entity.TradeDetail;

import java.util.List;

/**
 * 套餐订单列表：订单号、套餐名称、金额、下单时间、订单状态
 */
public class TradeListAdapter extends BaseAdapter {

    private List<TradeDetail> mTradeDetails;
    private LayoutInflater inflater;

    public TradeListAdapter(List<TradeDetail> tradeDetails, Context context) {
        this.mTradeDetails = tradeDetails;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTradeDetails.size();
    }

    @Override
    public TradeDetail getItem(int position) {
        return mTradeDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order, parent, false);
            holder = new ViewHolder();
            holder.tradeNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.fee = (TextView) convertView.findViewById(R.id.tv_order_fee);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TradeDetail td = getItem(position);
        holder.tradeNo.setText("订单号：" + td.getTrade_no());
        holder.name.setText(td.getGtitle());
        holder.fee.setText(td.get_price() + "元");
        holder.time.setText(td.get_createtime());
        holder.state.setText(td.get_status());
        // 与订单详情相同：交易成功为绿色，其余为橙色
        if (td.getStatus() == 1) {
            holder.state.setTextColor(Color.parseColor("#5eb95e"));
        } else {
            holder.state.setTextColor(Color.parseColor("#f37b1d"));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tradeNo;
        TextView state;
        TextView name;
        TextView fee;
        TextView time;
    }
}
