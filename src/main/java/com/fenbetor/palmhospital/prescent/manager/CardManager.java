/*
 * Holds the user's health cards, social-security cards, frequent cards and default card in one
 * shared instance, saved as JSON in shared preferences. The constructor restores the saved state
 * once, backUp writes the current state, and clearManager wipes both memory and storage. The
 * setters replace list contents in place, so the lists returned by the getters stay the same
 * objects and show later changes. Frequent cards are kept newest first.
 */
package com.fenbetor.palmhospital.prescent.manager;

import com.google.gson.Gson;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.HealthCard;
import com.fenbetor.palmhospital.bean.Sscard;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.SPKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 功能描述:卡相关数据管理  
 */
public class CardManager {
	public final static String HEALTHCARD = "0";
	public final static String SSCARD = "1";
	
	/**
	 *  实例对象 
	 */
	private static volatile CardManager instance; 

	/**
	 * Always the same list object: the getter returns it and setHealthCardList clears and refills
	 * it.
	 */
	private List<HealthCard> healthCardList = new ArrayList<HealthCard>();//健康卡卡片列表
	
	private List<Sscard> ssCardList = new ArrayList<Sscard>();//社保卡列表卡片列表
	
	private DefaultCard defaultCard = null;  //默认就诊卡
	
	private List<DefaultCard> frequentCardList = new ArrayList<DefaultCard>();//常用卡
	
	private CardManager(){
		// State saved in an earlier run is loaded as soon as the instance is first created.
		recorvery();
	}
	
	public static CardManager getInstance(){
		// The second null check inside the lock, together with the volatile field, keeps
		// concurrent first calls from building two instances.
		if(instance == null){
			synchronized (CardManager.class){
				if(instance == null){
					instance = new CardManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 数据备份
	 */
	public void backUp(){
		LoggorUtil.v("数据管理", "卡片数据备份");
		Gson gson = new Gson();
		if(defaultCard != null){//备份默认卡
			SharedPreferencesUtil.add(SPKey.BACK_UP_DEFAULT_CARD, gson.toJson(defaultCard));
		} else {
			// Removing the key means a later restore leaves defaultCard unchanged instead of
			// reading a stale card.
			SharedPreferencesUtil.delete(SPKey.BACK_UP_DEFAULT_CARD);
		}
		
		// The lists are always written, even when empty, as JSON arrays.
		SharedPreferencesUtil.add(SPKey.BACK_UP_HEALTH_CARD_LIST, gson.toJson(healthCardList));

		SharedPreferencesUtil.add(SPKey.BACK_UP_SSCARD_CARD_LIST, gson.toJson(ssCardList));
		
		SharedPreferencesUtil.add(SPKey.BACK_UP_FREQUENT_CARD_LIST, gson.toJson(frequentCardList));
	}
	
	/**
	 * 数据恢复
	 */
	public void recorvery(){
		LoggorUtil.v("数据管理", "卡片数据恢复");
		String temp = SharedPreferencesUtil.get(SPKey.BACK_UP_DEFAULT_CARD);
		Gson gson = new Gson();
		// A null result leaves the default card as it was.
		if(temp != null){//恢复默认卡
			LoggorUtil.v("数据恢复", temp);
			defaultCard = gson.fromJson(temp,DefaultCard.class);
		}
		
		temp = SharedPreferencesUtil.get(SPKey.BACK_UP_HEALTH_CARD_LIST);
		if(temp != null){//恢复健康卡列表
			LoggorUtil.v("数据恢复", temp);
			JSONArray arrays;
			try {
				// The array only splits the elements; Gson parses each one separately. On
				// malformed JSON the exception is caught and the setter is skipped, so the list
				// keeps its previous contents.
				arrays = new JSONArray(temp);
				List<HealthCard> healthCardList = new ArrayList<HealthCard>();
				for(int i=0;i<arrays.length();i++){
					healthCardList.add(gson.fromJson(arrays.getJSONObject(i).toString(), HealthCard.class));
				}
				setHealthCardList(healthCardList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		temp = SharedPreferencesUtil.get(SPKey.BACK_UP_SSCARD_CARD_LIST);
		if(temp != null){//恢复社保卡列表
			LoggorUtil.v("数据恢复", temp);
			JSONArray arrays;
			try {
				arrays = new JSONArray(temp);
				List<Sscard> sscardList = new ArrayList<Sscard>();
				for(int i=0;i<arrays.length();i++){
					sscardList.add(gson.fromJson(arrays.getJSONObject(i).toString(), Sscard.class));
				}
				setSsCardList(sscardList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		temp = SharedPreferencesUtil.get(SPKey.BACK_UP_FREQUENT_CARD_LIST);
		if(temp != null){//恢复常用卡列表
			LoggorUtil.v("数据恢复", temp);
			JSONArray arrays;
			try {
				arrays = new JSONArray(temp);
				List<DefaultCard> frequentCardList = new ArrayList<DefaultCard>();
				for(int i=0;i<arrays.length();i++){
					frequentCardList.add(gson.fromJson(arrays.getJSONObject(i).toString(), DefaultCard.class));
				}
				setFrequentCardList(frequentCardList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	 
	public DefaultCard getDefaultCard() {
		return defaultCard;
	}
	
	public List<HealthCard> getHealthCardList() {
		return healthCardList;
	}

	//获取当前院区下面的健康卡
	public List<HealthCard> getCurrentHospitalHealthCardList(){
		// Returns a new filtered list, so changing it does not touch the stored health cards.
		List<HealthCard> healthCardList = new ArrayList<HealthCard>();
		String hospitalId = HospitalManager.getInstance().getCurrentHospital().getHospitalId();
		for(HealthCard healthCard:this.healthCardList){
			if(healthCard.getHospitalId().equals(hospitalId)){
				healthCardList.add(healthCard);
			}
		}
		return healthCardList;
	}
	
	public List<Sscard> getSsCardList() {
		return ssCardList;
	}
	
	/**
	 * 根据社保卡卡号获取社保卡
	 * @param sscardNo
	 * @return
	 */
	public Sscard getSscardBySscardNo(String sscardNo){
		// Matches on card number only; returns the first match, or null if none.
		for(Sscard sscard : this.ssCardList){
			if(sscard.getSscardNo().equals(sscardNo)){
				return sscard;
			}
		}
		return null;
	}
	
	/**
	 * 根据健康卡卡号 和 院区ID获取健康卡
	 * @param cardNo
	 * @param hospitalId
	 * @return
	 */
	public HealthCard getHealthCard(String cardNo,String hospitalId){
		for(HealthCard healthCard:healthCardList){
			// Both the card number and the hospital ID must match; returns the first match, or
			// null if none.
			if(healthCard.getCardNo().equals(cardNo) && healthCard.getHospitalId().equals(hospitalId)){
				return healthCard;
			}
		}
		return null;
	}
	
	public void setDefaultCard(DefaultCard defaultCard) {
		this.defaultCard = defaultCard;
	}
	
	public void setHealthCardList(List<HealthCard> healthCardList) {
		this.healthCardList.clear();
		this.healthCardList.addAll(healthCardList);
	}
	
	public void setSsCardList(List<Sscard> ssCardList) {
		this.ssCardList.clear();
		this.ssCardList.addAll(ssCardList);
	}
	
	public List<DefaultCard> getFrequentCardList() {
		return frequentCardList;
	}
	
	public void addFrequentCard(DefaultCard defaultCard){
		// A null card is ignored.
		if(defaultCard != null){
			boolean isExits = false;
			DefaultCard tempDefaultCard = null;
			for(DefaultCard dc:frequentCardList){
				// Matches on type and number; if several entries match, only the last one found is
				// removed.
				if(dc.getCardtype().equals(defaultCard.getCardtype()) && dc.getCardNo().equals(defaultCard.getCardNo())){
					isExits = true;
					tempDefaultCard = dc;
				}
			}
			if(isExits){//已存在
				frequentCardList.remove(tempDefaultCard);
			}
			// Example: [A, B, C] plus a new copy of B gives [B', A, C].
			frequentCardList.add(0,defaultCard);
		}
	}
	
	public void deleteFrequentCard(Card card){
		boolean isExits = false;   
		DefaultCard tempDefaultCard = null;
		for(DefaultCard dc:frequentCardList){
			if(dc.getCardtype().equals(card.getCardtype()) 
					&& dc.getCardNo().equals(card.getCardNo())){//与待删除的卡号相同
				// Health cards must also match on hospital ID; other cards match on type and
				// number only. Only the last match found is removed.
				if(card instanceof HealthCard){//为健康卡
					if(((HealthCard)card).getHospitalId().equals(dc.getHospitalId())){//院区也相同
						isExits = true;
						tempDefaultCard = dc;
					}
				} else {
					isExits = true;
					tempDefaultCard = dc;
				}
			}
		}
		if(isExits){//已在常用卡中存在，则删除
			frequentCardList.remove(tempDefaultCard);
		}
	}
	
	public void setFrequentCardList(List<DefaultCard> frequentCardList) {
		this.frequentCardList.clear();
		this.frequentCardList.addAll(frequentCardList);
	}
	
	public void clearManager(){
		healthCardList.clear();  			//清除健康卡
		ssCardList.clear();	 				//清除社保卡
		defaultCard = null; 				//清除默认卡
		frequentCardList.clear();			//清除常用卡
		
		// With all four keys gone, a later restore finds nothing.
		SharedPreferencesUtil.delete(SPKey.BACK_UP_DEFAULT_CARD);
		SharedPreferencesUtil.delete(SPKey.BACK_UP_HEALTH_CARD_LIST);
		SharedPreferencesUtil.delete(SPKey.BACK_UP_SSCARD_CARD_LIST);
		SharedPreferencesUtil.delete(SPKey.BACK_UP_FREQUENT_CARD_LIST);
	}
	
	/**
	 * Memory only; the saved copies stay until the next backUp or clearManager.
	 */
	public void clearHospitalConfig(){
		defaultCard = null; 				//清除默认卡
		frequentCardList.clear();			//清除常用卡
	}
	
}
