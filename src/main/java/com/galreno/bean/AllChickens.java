/*
 * Keeps a lazily created singleton table of chicken entries, each with a name and a skill level,
 * grouped into ten arrays. The order in which the arrays are added to a list makes a group index
 * and an in-group index locate an entry. getChickenResourceId turns an id into a drawable by
 * finding an R.drawable field by name and falls back to a placeholder. getChickenLevel splits an
 * id into group and index to read a level from the table. The constructor fills the table, so
 * getInstance must run before either method.
 */
package com.galreno.bean;

import android.util.Log;

import com.galreno.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// 此类存放所有鸡ID与技能等级数据
public class AllChickens {
	
	/**
	 * An inner, non-static class, so each entry needs an enclosing AllChickens instance; the
	 * constructor supplies it.
	 */
	class chickenInfo {
		private chickenInfo(String chickenName, int chickenLevel) {
			this.chickenName = chickenName;
			this.chickenLevel = chickenLevel;
		}
		public String chickenName;
		public int chickenLevel;
	}

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AllChickens instance = null;
	/**
	 * Index is the group number. Group sizes in order are 11, 12, 6, 5, 5, 6, 5, 6, 4 and 9.
	 */
	private static List<chickenInfo[]> myChickens = null;
	
	public static AllChickens getInstance(){
		if(instance==null){
			instance = new AllChickens();
		}
		return instance;
	}
	
	// 初始化所有鸡的信息，ID 和 技能等级
	private AllChickens(){
		// Each add call appends the next group, so reordering these blocks changes every group
		// index.
		myChickens = new ArrayList<chickenInfo[]>();
		// 000	几几
		// 001	绅士几
		// 002	淑女几		
		// 003	浪几
		// 004	军几
		// 005	水几
		// 006	总督几
		// 007	周董几
		// 008	法老几
		// 009	刚多几
		// 010	法师几
		chickenInfo [] info = {
			new chickenInfo("几几",1),
			new chickenInfo("绅士几",2),
			new chickenInfo("淑女几",2),
			new chickenInfo("浪几",1),
			new chickenInfo("军几",2),
			new chickenInfo("水几",2),
			new chickenInfo("总督几",2),
			new chickenInfo("周董几",2),
			new chickenInfo("法老几",2),
			new chickenInfo("刚多几",2),
			new chickenInfo("法师几",2),
		};							myChickens.add(info);
		// 100	鸣人几
		// 101	佐助几
		// 102	小樱几
		// 103	卡卡西几
		// 104	小李几
		// 105	宁次几
		// 106	我爱罗几
		// 107	阿飞几
		// 108	再不斩几
		// 109	迪达拉几
		// 110	鼬几
		// 111	蝎几
		info = new chickenInfo[]{
			new chickenInfo("鸣人几",5),
			new chickenInfo("佐助几",5),
			new chickenInfo("小樱几",5),
			new chickenInfo("卡卡西几",4),
			new chickenInfo("小李几",4),
			new chickenInfo("宁次几",2),
			new chickenInfo("我爱罗几",5),
			new chickenInfo("阿飞几",5),
			new chickenInfo("再不斩几",4),
			new chickenInfo("迪达拉几",4),
			new chickenInfo("鼬几",4),
			new chickenInfo("蝎几",4),
		};						myChickens.add(info);
		// 200	草稚京几
		// 201	八神几
		// 202	不知火几
		// 203	比利几
		// 204	红丸几
		// 205	K几
		info = new chickenInfo[]{
			new chickenInfo("草稚京几",5),
			new chickenInfo("八神几",5),
			new chickenInfo("不知火几",3),
			new chickenInfo("比利几",4),
			new chickenInfo("红丸几",3),
			new chickenInfo("K几",3),
		};							myChickens.add(info);	
		// 300	路飞几
		// 301	乔巴几
		// 302	罗几
		// 303	山治几
		// 304	索隆几
		info = new chickenInfo[]{
			new chickenInfo("路飞几",5),
			new chickenInfo("乔巴几",4),
			new chickenInfo("罗几",4),
			new chickenInfo("山治几",4),
			new chickenInfo("索隆几",4),
		};								myChickens.add(info);	
		// 400	赵云几
		// 401	关羽几
		// 402	张飞几
		// 403	诸葛几
		// 404	周仓几
		info = new chickenInfo[5];
		// Filled slot by slot instead of by an initializer, with the same result: five entries.
		info[0] = new chickenInfo("赵云几",3);
		info[1] = new chickenInfo("关羽几",3);
		info[2] = new chickenInfo("张飞几",3);
		info[3] = new chickenInfo("诸葛几",3);
		info[4] = new chickenInfo("周仓几",2);   
		myChickens.add(info);
		// 500	龙马几
		// 501	不二几
		// 502	大石几
		// 503	海堂薰几
		// 504	菊丸几
		// 505	乾几
		info = new chickenInfo[]{
			new chickenInfo("龙马几",4),
			new chickenInfo("不二几",4),
			new chickenInfo("大石几",3),
			new chickenInfo("海堂薰几",4),
			new chickenInfo("菊丸几",4),
			new chickenInfo("乾几",3),
		};				myChickens.add(info);
		// 600	悟空几
		// 601	八戒几
		// 602	沙僧几
		// 603	唐僧几
		// 604	哪吒几
		info = new chickenInfo[]{
			new chickenInfo("悟空几",3),
			new chickenInfo("八戒几",3),
			new chickenInfo("沙僧几",3),
			new chickenInfo("唐僧几",3),
			new chickenInfo("哪吒几",3),
		}; myChickens.add(info);
		// 700	皮卡几
		// 701	火龙几
		// 702	杰尼几
		// 703	伊布几
		// 704	小智几
		// 705	精灵球几
		info = new chickenInfo[]{
			new chickenInfo("皮卡几",4),
			new chickenInfo("火龙几",4),
			new chickenInfo("杰尼几",5),
			new chickenInfo("伊布几",5),
			new chickenInfo("小智几",4),
			new chickenInfo("精灵球几",3),
		}; myChickens.add(info);
		// 800	美国几长
		// 801	绿巨几
		// 802	蝙蝠几
		// 803	超几
		info = new chickenInfo[]{
			new chickenInfo("美国几长",3),
			new chickenInfo("绿巨几",2),
			new chickenInfo("蝙蝠几",3),
			new chickenInfo("超几",3),
		};   myChickens.add(info);
		// 900	柯南几
		// 901	小黄几
		// 902	忍者神几
		// 903	玛丽几
		// 904	M几
		// 905	肯德几
		// 906	蜡笔小几
		// 907	二娃几
		// 908	七娃几
		info = new chickenInfo[]{
			new chickenInfo("柯南几",5),
			new chickenInfo("小黄几",4),
			new chickenInfo("忍者神几",3),
			new chickenInfo("玛丽几",3),
			new chickenInfo("M几",3),
			new chickenInfo("肯德几",3),
			new chickenInfo("蜡笔小几",2),
			new chickenInfo("二娃几",2),
			new chickenInfo("七娃几",2),
		};       myChickens.add(info);
	}
	
	/**
	 * Looks up a public static field named "jiji_" plus the id; for example, id "12" looks up
	 * "jiji_12". A missing field or any other failure is caught, logged, and answered with
	 * pictures_no.
	 */
	public int getChickenResourceId(String id){
		String s = "jiji_"+id;  
		Class<R.drawable> c = R.drawable.class;
		Field field;
		int r_id;
		try {
			field = c.getField(s);
			// For a static field such as those of R.drawable, getInt ignores its object argument.
			r_id= field.getInt(field.getName());
		} catch (Exception e) {
			r_id = R.drawable.pictures_no;
			Log.e("ERROR", "PICTURE NOT\u3000FOUND\uff01"+s);
		}  
		return r_id;
	}

	/**
	 * Only the first four characters are read: "0103" gives group 1 and index 3, which has level
	 * 4. An id shorter than four characters, non-digit characters, or an index past a group's end
	 * throws.
	 */
	public int getChickenLevel(String id) {
		// id前两位为分组序号，第三、四位为组内序号
		int chickenGroupId = Integer.parseInt(id.substring(0, 2));
		int chickenId = Integer.parseInt(id.substring(2, 4));
		return myChickens.get(chickenGroupId)[chickenId].chickenLevel;
	}
}
