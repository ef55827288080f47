/*
 * Holds the fixed channel catalogue, where each entry pairs a parent menu, a display name and a
 * cid string. It also resolves a display name for a pager fragment: the fragment's numeric cid
 * comes from VideoStore and is matched against this catalogue.
 */
package com.example.dadasubway.beans;

import com.example.dadasubway.VideoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 * 
 */
public class ChannelBean {
	//搞笑，体育，游戏，原创，娱乐
	private String parentName;//1级菜单
	private String name;//频道名字
	/**
	 * Kept as a string; obtainChannelName4FragmentAtIndex matches it against the decimal text of
	 * an int cid.
	 */
	private String cid;//菜单id

	public ChannelBean(String parentName, String name, String cid) {
		this.parentName = parentName;
		this.name = name;
		this.cid = cid;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Builds a new list on every call, grouped by parent menu in insertion order, so callers may
	 * modify the result freely.
	 */
	public static List<ChannelBean> createChannelList() {
		List<ChannelBean> list = new ArrayList<ChannelBean>();
		list.add(new ChannelBean("搞笑", "疯狂恶搞", "129"));
		list.add(new ChannelBean("搞笑", "搞笑综艺", "130"));
		list.add(new ChannelBean("搞笑", "原创搞笑", "131"));
		list.add(new ChannelBean("搞笑", "爆笑宠物", "132"));
		list.add(new ChannelBean("搞笑", "雷人囧事", "133"));
		list.add(new ChannelBean("搞笑", "经典回顾", "134"));

		list.add(new ChannelBean("体育", "篮球天地", "36"));
		list.add(new ChannelBean("体育", "足球世界", "37"));
		new ChannelBean("体育", "综合体育", "41");
		list.add(new ChannelBean("体育", "极限运动", "38"));
		new ChannelBean("体育", "武术摔角", "50");
		list.add(new ChannelBean("体育", "美女花边", "48"));

		list.add(new ChannelBean("游戏", "网络游戏", "60"));
		list.add(new ChannelBean("游戏", "电子竞技", "61"));
		list.add(new ChannelBean("游戏", "单机电玩", "62"));
		list.add(new ChannelBean("游戏", "游戏达人", "63"));
		list.add(new ChannelBean("游戏", "工会战队", "64"));

		list.add(new ChannelBean("原创", "原创影视", "77"));
		list.add(new ChannelBean("原创", "音乐动画", "76"));
		list.add(new ChannelBean("原创", "火星搞笑", "78"));
		list.add(new ChannelBean("原创", "校园作品", "79"));
		list.add(new ChannelBean("原创", "网络红人", "80"));
		list.add(new ChannelBean("原创", "拍客", "81"));

		new ChannelBean("娱乐", "明星八卦", "1,9,10");
		new ChannelBean("娱乐", "影视资讯", "18");

		return list;
	}
	
	/**
	 * The catalogue is rebuilt on each call and scanned linearly; the first entry whose cid
	 * matches wins.
	 */
	public static String obtainChannelName4FragmentAtIndex(int fragmentIndex){
		int cid = VideoStore.getChannelCid(fragmentIndex);
		List<ChannelBean> cs = ChannelBean.createChannelList();
		for(int i = 0; i < cs.size(); i++){
			ChannelBean cb = cs.get(i);
			// The int is turned into text before comparing; for example cid 36 becomes "36", which
			// matches the basketball entry and returns its name.
			if(cb.getCid().equals(cid + "")){
				return cb.getName();
			}
		}
		// Used when no catalogue entry has the fragment's cid.
		return "搭搭地铁";
	}
	
	
}
