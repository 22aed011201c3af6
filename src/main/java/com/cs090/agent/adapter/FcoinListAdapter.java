package com.cs090.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.agent.R;
import com.cs090.agent.entity.FcoinInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * F币订单列表：订单号、F币数量(金额)、金额、下单时间、付款状态
 */
public class FcoinListAdapter extends BaseAdapter {

    private List<FcoinInfo> fDetails;
    private LayoutInflater inflater;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public FcoinListAdapter(List<FcoinInfo> fDetails, Context context) {
        this.fDetails = fDetails;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fDetails.size();
    }

    @Override
    public FcoinInfo getItem(int position) {
        return fDetails.get(position);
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
            holder.orderCode = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.fee = (TextView) convertView.findViewById(R.id.tv_order_fee);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FcoinInfo info = getItem(position);
        holder.orderCode.setText("订单号：" + info.getOrdercode());
        holder.name.setText(info.getNum() + "个F币(" + info.getAmount() + "元)");
        holder.fee.setText(info.getAmount() + "元");
        // createtime 是秒
        holder.time.setText(sdf.format(new Date(Long.valueOf(info.getCreatetime()) * 1000)));
        // 与订单详情相同："0" 未付款（橙色），"1" 已付款（绿色）
        holder.state.setText(info.getIspay().equals("0") ? "未付款" : "已付款");
        if (info.getIspay().equals("1")) {
            holder.state.setTextColor(Color.parseColor("#5eb95e"));
        } else {
            holder.state.setTextColor(Color.parseColor("#f37b1d"));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView orderCode;
        TextView state;
        TextView name;
        TextView fee;
        TextView time;
    }
}
