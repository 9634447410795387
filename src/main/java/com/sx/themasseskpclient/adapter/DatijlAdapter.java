/*
 * ListView adapter for answered quiz questions that shows at most the first 20 records. Each row
 * shows the question text, its analysis, one line per option built at bind time with letters A to
 * D, and the correct answer with its letter. Options are coloured by comparing option text with
 * the right key. When the record's result is "0", option ids are also compared with the chosen
 * option number parsed from getGetOptions. Rows are recycled through a Holder stored in the view's
 * tag.
 */
package com.sx.themasseskpclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.DatijlBean;

import java.util.ArrayList;
import java.util.List;

public class DatijlAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; the constructor reads its size, so it must not be null.
     */
    private ArrayList<DatijlBean> mList;
    /**
     * Scratch field that holds the option list of the row currently being bound.
     */
    private List<DatijlBean.OptionListBean>  listoption;


    public DatijlAdapter(Context context,ArrayList<DatijlBean> eQuipbeanData) {

        mContext = context;
        Log.e("adpter", "eQuipbeanData" + eQuipbeanData.size());
        mList = eQuipbeanData;
    }

    @Override
    public int getCount() {
        // Caps the rows at 20: with 35 records only positions 0 to 19 are ever shown.
        if (mList.size()>20){
        return 20;
        }else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (mList != null) {
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new row inflates the layout and caches its views in a Holder; a recycled row reuses
        // the Holder from its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_datijl, null);
            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_daan = (TextView)convertView.findViewById(R.id.tv_daan);
            holder.tv_jx = (TextView)convertView.findViewById(R.id.tv_jx);
           holder.llGroup = (LinearLayout)convertView.findViewById(R.id.ll_group);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_title.setText(mList.get(i).getContent());
        String result=mList.get(i).getResult();
        holder.tv_jx.setText("题目解析： "+mList.get(i).getAnalysis());

        listoption = mList.get(i).getOptionList();//获取选项
        // Integer.parseInt throws NumberFormatException if the chosen option is not a plain
        // integer string.
        int getoption=Integer.parseInt(mList.get(i).getGetOptions());//获取答案
        String rightkey=mList.get(i).getRightKey();
        Log.e("yhm","listimg---"+listoption.size());
        // Option views are rebuilt and the answer line cleared on every bind because the row may be
        // recycled from another question.
        holder.llGroup.removeAllViews();
        holder.tv_daan.setText("");
        if (listoption.size()>0) {

            for (int j=0;j<listoption.size();j++){

           TextView tv=new TextView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//注意这里的参数要和你要添加到的布局的一致
            // A 13-pixel bottom margin separates the option lines.
            lp.setMargins(0,0,0,13);
            tv.setLayoutParams(lp);
            String tvoption=listoption.get(j).getOptions();
            String option=null;
            // The option's position, not its content, picks the letter: the first option becomes
            // A. plus its text, the second B., and so on.
            if (j==0){
               option="A."+tvoption;
            }else if (j==1){
                 option="B."+tvoption;
            }else if (j==2){
                 option="C."+tvoption;
            }else if (j==3){
                 option="D."+tvoption;
            }
           int id=listoption.get(j).getId();
                // The option whose text equals the right key gets the correct-answer colour. When
                // result is "0", the option whose id equals the chosen number is then coloured
                // red, and red wins if both apply to the same option.
                if (rightkey.equals(tvoption)){
                tv.setTextColor(mContext.getResources().getColor(R.color.textcolor5));
                }
                if ("0".equals(result)){
                    if (getoption==id){
                        tv.setTextColor(mContext.getResources().getColor(R.color.red3));
                    }
               }
                tv.setText(option);

               holder.llGroup.addView(tv);}
            holder.tv_daan.setTextColor(mContext.getResources().getColor(R.color.textcolor5));
            // A second pass finds the option matching the right key and gives the answer line its
            // letter: a right key equal to the third option's text shows C. followed by the key.
            for (int j=0;j<listoption.size();j++){
                String tvoption=listoption.get(j).getOptions();
                if (tvoption.equals(mList.get(i).getRightKey())){
                    if (j==0){
                        holder.tv_daan.setText("A."+mList.get(i).getRightKey());
                    }else  if (j==1){
                        holder.tv_daan.setText("B."+mList.get(i).getRightKey());
                    }else if (j==2){
                        holder.tv_daan.setText("C."+mList.get(i).getRightKey());
                    }else if (j==3){
                        holder.tv_daan.setText("D."+mList.get(i).getRightKey());
                    }
                }
            }

        }

        return convertView;
    }


    class Holder {
        TextView tv_title;
        TextView tv_daan;
        TextView tv_jx;
        LinearLayout llGroup;

    }
}
