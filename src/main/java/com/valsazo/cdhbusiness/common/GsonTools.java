/*
 * Turns JSON response text into bean objects, with one static method per response shape, each a
 * hand-written streaming pass over the text using Gson's JsonReader on a StringReader. Most
 * replies are an object whose code and msg go straight onto the bean, and whose data array holds
 * either one record or a list of records. A single record's fields are folded onto that same bean;
 * a list is built into item beans and attached as an ArrayList. The province parser instead reads
 * a bare top-level array into a three-level tree. Keys are matched by exact name, and null values
 * and unknown keys are skipped with skipValue so the reader stays aligned. Calls share no state,
 * so the methods can run in any order.
 */
package com.valsazo.cdhbusiness.common;

import com.valsazo.cdhbusiness.bean.BackMessageBean;
import com.valsazo.cdhbusiness.bean.BrandItemBean;
import com.valsazo.cdhbusiness.bean.BrandListBean;
import com.valsazo.cdhbusiness.bean.CityModel;
import com.valsazo.cdhbusiness.bean.ClassifyLeftItemBean;
import com.valsazo.cdhbusiness.bean.ClassifyLeftListBean;
import com.valsazo.cdhbusiness.bean.ConfirmOrderBean;
import com.valsazo.cdhbusiness.bean.ConfirmOrderDikouItem;
import com.valsazo.cdhbusiness.bean.ConfirmOrderSubItembean;
import com.valsazo.cdhbusiness.bean.CreatOrderBean;
import com.valsazo.cdhbusiness.bean.DiscountCardItemBean;
import com.valsazo.cdhbusiness.bean.DiscountCardListBean;
import com.valsazo.cdhbusiness.bean.DistrictModel;
import com.valsazo.cdhbusiness.bean.GoodsBean;
import com.valsazo.cdhbusiness.bean.GoodsDetailsBean;
import com.valsazo.cdhbusiness.bean.GoodsListBean;
import com.valsazo.cdhbusiness.bean.GoodsSubProBean;
import com.valsazo.cdhbusiness.bean.HomepageAnnouncementBean;
import com.valsazo.cdhbusiness.bean.HomepageListBean;
import com.valsazo.cdhbusiness.bean.JoinCartBean;
import com.valsazo.cdhbusiness.bean.MyCollectionItem;
import com.valsazo.cdhbusiness.bean.MyCollectionListBean;
import com.valsazo.cdhbusiness.bean.MyMessageItemBean;
import com.valsazo.cdhbusiness.bean.MyMessageListBean;
import com.valsazo.cdhbusiness.bean.NearBuyItemBean;
import com.valsazo.cdhbusiness.bean.NearBuyListBean;
import com.valsazo.cdhbusiness.bean.OrderDetailsBean;
import com.valsazo.cdhbusiness.bean.OrderDetailsDikouItem;
import com.valsazo.cdhbusiness.bean.OrderDetailsSubItem;
import com.valsazo.cdhbusiness.bean.OrderItemBean;
import com.valsazo.cdhbusiness.bean.OrderItemListBean;
import com.valsazo.cdhbusiness.bean.OrderSubItemBean;
import com.valsazo.cdhbusiness.bean.PayBackBean;
import com.valsazo.cdhbusiness.bean.PersonalInfoBean;
import com.valsazo.cdhbusiness.bean.ProvinceModel;
import com.valsazo.cdhbusiness.bean.ServicePhoneBean;
import com.valsazo.cdhbusiness.bean.ShopCartItemBean;
import com.valsazo.cdhbusiness.bean.ShopCartListBean;
import com.valsazo.cdhbusiness.bean.UpLoadPicBean;
import com.valsazo.cdhbusiness.bean.UserLogin;
import com.valsazo.cdhbusiness.bean.WeixinBean;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields. Each call creates its own reader and result object, so
 * nothing read by one call carries into another, and calls from different threads do not touch
 * shared data.
 */
public class GsonTools {
	
	/**
	 * 获取用户登录时的信息
	 */
	public static  UserLogin praseUserlogin(String str){
		// Reads code, msg and the account fields of a login reply. The whole string is wrapped in
		// memory; a null str already fails inside the StringReader constructor, before the try
		// block, so in that case no bean is returned and nothing is printed.
		JsonReader reader = new JsonReader(new StringReader(str));
		// The bean exists before parsing begins, so a failure part way through still returns an
		// object; fields not yet reached keep whatever defaults UserLogin gives them.
		UserLogin userLogin = new UserLogin();
		try {
			// The reply must start with a JSON object. On any other token Gson's beginObject
			// throws IllegalStateException, which is not an IOException, so it passes out of this
			// method after the finally block closes the reader. Empty input instead ends in an
			// EOFException, which the catch below handles, returning the empty bean.
			reader.beginObject();
			while (reader.hasNext()) {
				String nextName = reader.nextName();
				// A key is accepted only when its value is not JSON null; a null fails the test
				// and drops to the final else, where skipValue consumes it. Without that skip, the
				// next nextName would land on the value and throw. nextInt also accepts a quoted
				// number, so both 200 and "200" give 200, while 2.5 throws NumberFormatException,
				// which no catch here handles.
				if (nextName.equals("code") && reader.peek()!=JsonToken.NULL) {
					userLogin.setCode(reader.nextInt());
				}else if (nextName.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					// Every element of the array writes into the same UserLogin. With two
					// elements, a field present in both ends with the second element's value, and
					// a field present only in the first keeps the first element's value.
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("cusId") && reader.peek()!=JsonToken.NULL) {
								// nextString also returns a number as its literal text, so a
								// numeric cusId of 15 is stored as "15".
								userLogin.setCusId(reader.nextString());
							} else if (name_sub.equals("account") && reader.peek()!=JsonToken.NULL) {
								userLogin.setAccount(reader.nextString());
							} else if (name_sub.equals("password") && reader.peek()!=JsonToken.NULL) {
								userLogin.setPassword(reader.nextString());
							} else if (name_sub.equals("loginToken") && reader.peek()!=JsonToken.NULL) {
								userLogin.setLoginToken(reader.nextString());
							} else if (name_sub.equals("userCode") && reader.peek()!=JsonToken.NULL) {
								userLogin.setUserCode(reader.nextString());
							} else if (name_sub.equals("deliveryAmount") && reader.peek()!=JsonToken.NULL) {
								// deliveryAmount is kept as text, so any arithmetic on it needs a
								// conversion by the caller.
								userLogin.setDeliveryAmount(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						// endObject and endArray verify that the reader sits on the matching close
						// token; they succeed here because the loop above has consumed every key
						// through either a setter or skipValue.
						reader.endObject();
					}
					reader.endArray();
				}else if (nextName.equals("msg") && reader.peek()!=JsonToken.NULL) {
					userLogin.setMsg(reader.nextString());
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			// Malformed JSON arrives here as an IOException, since Gson's MalformedJsonException
			// extends it. The trace is printed and the partly filled bean is still returned, so a
			// code of 200 that came before the bad token stays set on it.
			e.printStackTrace();
		} finally {
			
			// close runs on every path, including unchecked exceptions leaving the try. It needs
			// its own try because JsonReader.close declares IOException.
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return userLogin;
	}
	
	/**
	 * Reads only the top-level code and msg of a generic reply. data and every other key are
	 * skipped whole, whatever their type, so this fits any endpoint that answers with the common
	 * envelope.
	 */
	public static  BackMessageBean parseMessage(String str) {
		JsonReader reader = new JsonReader(new StringReader(str));
		BackMessageBean backmessagebean = new BackMessageBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName(); 
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					backmessagebean.setCode(reader.nextInt()); 
				} else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					backmessagebean.setMsg(reader.nextString());
				}  else {
					// A single skipValue call discards a nested object or array of any depth, so
					// an unexpected data payload needs no special handling.
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return backmessagebean;
	}
	
	/**
	 * 获取客服电话
	 */
	public static  ServicePhoneBean parseServicePhoneBean(String str){
		// Reads code, msg and serviceTel. serviceTel sits inside the objects of the data array,
		// and with several elements the last non-null serviceTel wins, because every element
		// writes into the same bean.
		JsonReader reader = new JsonReader(new StringReader(str));
		ServicePhoneBean servicePhoneBean = new ServicePhoneBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String nextName = reader.nextName();
				if (nextName.equals("code") && reader.peek()!=JsonToken.NULL) {
					servicePhoneBean.setCode(reader.nextInt());
				}else if (nextName.equals("msg") && reader.peek()!=JsonToken.NULL) {
					servicePhoneBean.setMsg(reader.nextString());
				}else if (nextName.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("serviceTel") && reader.peek()!=JsonToken.NULL) {
								servicePhoneBean.setServiceTel(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return servicePhoneBean;
	}
	
	
	/**
	 * 获取商品列表
	 */
	public static  GoodsListBean praseGoodsListBean(String str){
		// Builds one page of goods. curPage and totalPage come from the top level, and each object
		// in data becomes a GoodsBean appended in array order, so a list index matches the
		// server's order.
		GoodsListBean goodsListBean=new GoodsListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					goodsListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					goodsListBean.setMsg(reader.nextString());
				}else if (name.equals("curPage") && reader.peek()!=JsonToken.NULL) {
					goodsListBean.setCurPage(reader.nextInt());
				}else if (name.equals("totalPage") && reader.peek()!=JsonToken.NULL) {
					goodsListBean.setTotalPage(reader.nextInt());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					// The list is created only when data is an array. If data is missing, null or
					// of another type, setGoodsBeans is never called, and the bean keeps whatever
					// it starts with.
					ArrayList<GoodsBean>  sublist=new ArrayList<GoodsBean>();
					while (reader.hasNext()) {
						// A fresh GoodsBean for each element keeps one item's fields from carrying
						// over to the next, unlike the single-record parsers that reuse one bean.
						GoodsBean subgoodsBean=new GoodsBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("goodsId") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setGoodsId(reader.nextInt());
							} else if (name_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setTitle(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setPic(reader.nextString());
							} else if (name_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
								// Prices go through nextDouble, which also accepts quoted numbers,
								// so "12.50" and 12.5 both give 12.5.
								subgoodsBean.setOrderPrice(reader.nextDouble());
							} else if (name_sub.equals("sold") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setSold(reader.nextInt());
							} else if (name_sub.equals("caption") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setCaption(reader.nextString());
							} else if (name_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setProductNo(reader.nextString());
							} else if (name_sub.equals("remark") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setRemark(reader.nextString());
							} else if (name_sub.equals("price") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setPrice(reader.nextDouble());
							} else if (name_sub.equals("hasSpecification") && reader.peek()!=JsonToken.NULL) {
								// hasSpecification is read as an int; the products array below is
								// parsed whatever its value.
								subgoodsBean.setHasSpecification(reader.nextInt());
							}else if (name_sub.equals("products") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								// products is a nested array of per-product entries, each turned
								// into a GoodsSubProBean with its own productNo, orderPrice, stock
								// and specificationValues. The goods item's own stock is a
								// separate key at the outer level.
								reader.beginArray();
								ArrayList<GoodsSubProBean>  sublist_sub=new ArrayList<GoodsSubProBean>();
								while (reader.hasNext()) {
									reader.beginObject();
									// Here the sub bean is created after beginObject, the reverse
									// of the outer loop. Both orders work because nothing reads
									// the bean until it is added to the list.
									GoodsSubProBean goodssubpro=new GoodsSubProBean();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setProductNo(reader.nextString());
										} else if (name_sub_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setOrderPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("stock") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setStock(reader.nextInt());
										}else if (name_sub_sub.equals("specificationValues") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setSpecificationValues(reader.nextString());
										} else {
											reader.skipValue();
										}
									}
									reader.endObject();
									sublist_sub.add(goodssubpro);
								}
								reader.endArray();
								// Each goods item gets its own list. A goods object without a
								// products array never has setGoodsSubProBeans called.
								subgoodsBean.setGoodsSubProBeans(sublist_sub);
							}
							else if (name_sub.equals("stock") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setStock(reader.nextInt());
							} else if (name_sub.equals("cateId") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setCateId(reader.nextInt());
							} else if (name_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
								subgoodsBean.setProductNo(reader.nextString());
							}else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(subgoodsBean);
					}
					reader.endArray();
					// The list is set only after the whole array has parsed. An IOException inside
					// any item jumps to the catch before this line, so the returned bean then has
					// no goods list at all, although code, msg and the page numbers read earlier
					// remain.
					goodsListBean.setGoodsBeans(sublist);
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return goodsListBean;
	}

	
	public static  HomepageListBean praseHomepageListBean(String str){
		// Reads the home page announcement list: each data element becomes a
		// HomepageAnnouncementBean with title, pic and url, kept in array order.
		HomepageListBean curListAnnouncement=new HomepageListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					curListAnnouncement.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					curListAnnouncement.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<HomepageAnnouncementBean>  sublist=new ArrayList<HomepageAnnouncementBean>();
					while (reader.hasNext()) {
						HomepageAnnouncementBean curAnnouncement=new HomepageAnnouncementBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
								curAnnouncement.setTitle(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								curAnnouncement.setPic(reader.nextString());
							} else if (name_sub.equals("url") && reader.peek()!=JsonToken.NULL) {
								curAnnouncement.setUrl(reader.nextString());
							}else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(curAnnouncement);
					}
					reader.endArray();
					// An empty data array still sets an empty list. That differs from a missing or
					// null data key, where this setter is never called.
					curListAnnouncement.setHomepageAnnouncementBeans(sublist);
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return curListAnnouncement;
	}
	
	public static  JoinCartBean parseJoinCartBean(String str){
		// Reads the reply to adding an item to the cart: code, msg and the cartId found inside the
		// data objects. With several elements, the last cartId wins.
		JsonReader reader = new JsonReader(new StringReader(str));
		JoinCartBean joinCartBean = new JoinCartBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String nextName = reader.nextName();
				if (nextName.equals("code") && reader.peek()!=JsonToken.NULL) {
					joinCartBean.setCode(reader.nextInt());
				}else if (nextName.equals("msg") && reader.peek()!=JsonToken.NULL) {
					joinCartBean.setMsg(reader.nextString());
				} else if (nextName.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("cartId") && reader.peek()!=JsonToken.NULL) {
								// cartId goes through nextInt, so a non-integer id throws
								// NumberFormatException, which the IOException catch does not
								// handle.
								joinCartBean.setCartId(reader.nextInt());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return joinCartBean;
	}
	
	/**
	 * 获取商品详情时的信息
	 */
	public static  GoodsDetailsBean praseGoodsDetailsBean(String str){
		// Reads one goods record. data is expected to hold its fields in an object, and they are
		// all written onto the single GoodsDetailsBean along with code and msg. If the array
		// repeats elements, later values overwrite earlier ones key by key.
		JsonReader reader = new JsonReader(new StringReader(str));
		GoodsDetailsBean goodsDetailsBean = new GoodsDetailsBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String nextName = reader.nextName();
				if (nextName.equals("code") && reader.peek()!=JsonToken.NULL) {
					goodsDetailsBean.setCode(reader.nextInt());
				} else if (nextName.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("goodsId") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setGoodsId(reader.nextInt());
							} else if (name_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setTitle(reader.nextString());
							} else if (name_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
								// orderPrice and price are kept as two separate doubles; neither
								// is derived from the other or from the product entries.
								goodsDetailsBean.setOrderPrice(reader.nextDouble());
							} else if (name_sub.equals("price") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setPrice(reader.nextDouble());
							} else if (name_sub.equals("detailsUrl") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setDetailsUrl(reader.nextString());
							} else if (name_sub.equals("caption") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setCaption(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setPic(reader.nextString());
							} else if (name_sub.equals("cmtNum") && reader.peek()!=JsonToken.NULL) {
								// cmtNum is stored as text, unlike sold and stock, which go
								// through nextInt and would throw on a non-integer.
								goodsDetailsBean.setCmtNum(reader.nextString());
							} else if (name_sub.equals("pics") && reader.peek()!=JsonToken.NULL) {
								// comma-separated list of picture addresses
								ArrayList<String> pics = new ArrayList<String>();
								String pic = reader.nextString();
								// When StringUtils.isEmpty reports the text empty, the setter
								// below still receives the list, just with no entries.
								if (!StringUtils.isEmpty(pic)) {
									// String.split drops trailing empty pieces but keeps inner
									// ones. "a.jpg,b.jpg," gives two entries, "a.jpg,,b.jpg" gives
									// three with an empty middle one, and a space after a comma
									// stays part of the next entry.
									String[] split = pic.split(",");
									for (int i = 0; i < split.length; i++) {
										pics.add(split[i]);
									}
								}
								goodsDetailsBean.setPics(pics);
							} else if (name_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setProductNo(reader.nextString());
							}  else if (name_sub.equals("sold") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setSold(reader.nextInt());
							}  else if (name_sub.equals("colId") && reader.peek()!=JsonToken.NULL) {
								// colId is read as an int alongside the goods fields and stored on
								// the same bean.
								goodsDetailsBean.setColId(reader.nextInt());
							}  else if (name_sub.equals("stock") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setStock(reader.nextInt());
							}  else if (name_sub.equals("hasSpecification") && reader.peek()!=JsonToken.NULL) {
								goodsDetailsBean.setHasSpecification(reader.nextInt());
							}  else if (name_sub.equals("products") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								reader.beginArray();
								ArrayList<GoodsSubProBean>  sublist_sub=new ArrayList<GoodsSubProBean>();
								while (reader.hasNext()) {
									reader.beginObject();
									GoodsSubProBean goodssubpro=new GoodsSubProBean();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setProductNo(reader.nextString());
										} else if (name_sub_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setOrderPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("stock") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setStock(reader.nextInt());
										}else if (name_sub_sub.equals("specificationValues") && reader.peek()!=JsonToken.NULL) {
											goodssubpro.setSpecificationValues(reader.nextString());
										} else {
											reader.skipValue();
										}
									}
									reader.endObject();
									sublist_sub.add(goodssubpro);
								}
								reader.endArray();
								goodsDetailsBean.setGoodsSubProBeans(sublist_sub);
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				} else if (nextName.equals("msg") && reader.peek()!=JsonToken.NULL) {
					// msg may come before or after data. The streaming loop handles keys in
					// whatever order they arrive, because each branch writes an independent field.
					goodsDetailsBean.setMsg(reader.nextString());
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return goodsDetailsBean;
	}
	
	
	
	/**
	 * 获得分类左侧的列表
	 */
	public static  ClassifyLeftListBean praseClassifyLeftListBean(String str){
		// Flattens a two-level category tree into one list. Each data element is a top-level
		// category, and its subs array holds the child categories.
		ClassifyLeftListBean classifyLeftListBean=new ClassifyLeftListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					classifyLeftListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					classifyLeftListBean.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<ClassifyLeftItemBean>  sublist=new ArrayList<ClassifyLeftItemBean>();
					while (reader.hasNext()) {
						ClassifyLeftItemBean classifyLeftItemBean=new ClassifyLeftItemBean();
						reader.beginObject();
						// The parent is added as soon as its object opens, before any of its
						// fields are read. Its subs are therefore always appended after it, even
						// when the subs key comes before name. For [{A, subs:[A1,A2]}, {B}] the
						// list becomes A, A1, A2, B.
						sublist.add(classifyLeftItemBean);
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							// parent and cateId are ints; the list itself carries no nesting, so
							// any grouping has to come from these values as read.
							if (name_sub.equals("parent") && reader.peek()!=JsonToken.NULL) {
								classifyLeftItemBean.setParent(reader.nextInt());
							} else if (name_sub.equals("cateId") && reader.peek()!=JsonToken.NULL) {
								classifyLeftItemBean.setCateId(reader.nextInt());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								classifyLeftItemBean.setPic(reader.nextString());
							} else if (name_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
								classifyLeftItemBean.setName(reader.nextString());
							} else if (name_sub.equals("subs") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								// sub categories are added to the same flat list right after their parent
								reader.beginArray();
								while (reader.hasNext()) {
									ClassifyLeftItemBean classifyLeftItemBean_sub=new ClassifyLeftItemBean();
									reader.beginObject();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("parent") && reader.peek()!=JsonToken.NULL) {
											classifyLeftItemBean_sub.setParent(reader.nextInt());
										} else if (name_sub_sub.equals("cateId") && reader.peek()!=JsonToken.NULL) {
											classifyLeftItemBean_sub.setCateId(reader.nextInt());
										} else if (name_sub_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
											classifyLeftItemBean_sub.setPic(reader.nextString());
										} else if (name_sub_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
											classifyLeftItemBean_sub.setName(reader.nextString());
										}  else {
											// A subs key inside a child item falls into this
											// branch and is skipped, so only two levels ever reach
											// the list.
											reader.skipValue();
										}
									}
									// A child is added after its fields are read but before
									// endObject. The parent added earlier is the same object that
									// later branches keep filling in.
									sublist.add(classifyLeftItemBean_sub);
									reader.endObject();
								}
								reader.endArray();
							}else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
					classifyLeftListBean.setClassifyLeftItemBeans(sublist);
				}else {
					
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return classifyLeftListBean;
	}

	
	/**
	 * 获取购物车列表
	 */
	public static  ShopCartListBean praseShopCartListBean(String str){
		// Reads the shopping cart. Besides code and msg it takes a separate errCode through
		// setErrcode, and each data element becomes a ShopCartItemBean in array order.
		ShopCartListBean shopCartListBean=new ShopCartListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					shopCartListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					shopCartListBean.setMsg(reader.nextString());
				}else if (name.equals("errCode") && reader.peek()!=JsonToken.NULL) {
					shopCartListBean.setErrcode(reader.nextInt());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<ShopCartItemBean>  sublist=new ArrayList<ShopCartItemBean>();
					while (reader.hasNext()) {
						ShopCartItemBean shopCartItemBean=new ShopCartItemBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("cartItemId") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setCartItemId(reader.nextInt());
							} else if (name_sub.equals("quantity") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setQuantity(reader.nextInt());
							} else if (name_sub.equals("subTotal") && reader.peek()!=JsonToken.NULL) {
								// subTotal is taken as sent and is not checked against quantity
								// times orderPrice; a line of 3 at 2.5 arriving with a subTotal of
								// 7 keeps 7.
								shopCartItemBean.setSubTotal(reader.nextDouble());
							} else if (name_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setOrderPrice(reader.nextDouble());
							} else if (name_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setTitle(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setPic(reader.nextString());
							} else if (name_sub.equals("goodsId") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setGoodsId(reader.nextInt());
							} else if (name_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
								shopCartItemBean.setProductNo(reader.nextString());
							} else if (name_sub.equals("specificationValues") && reader.peek()!=JsonToken.NULL) {
								// specificationValues is kept as one string, with no splitting
								// here.
								shopCartItemBean.setSpecificationValues(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(shopCartItemBean);
					}
					reader.endArray();
					shopCartListBean.setShopCartItemBeans(sublist);
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return shopCartListBean;
	}
	
	public static ConfirmOrderBean praseConfirmOrderBean(String str){
		// Reads the order confirmation. Recipient, totals, quantity and points from the data
		// object are folded onto ConfirmOrderBean, while three nested arrays carry the delivery
		// choice, the discount activities and the line items.
		ConfirmOrderBean confirmOrderBean=new ConfirmOrderBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					confirmOrderBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					confirmOrderBean.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("recId") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setRecId(reader.nextString());
							} else if (name_sub.equals("recName") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setRecName(reader.nextString());
							} else if (name_sub.equals("recTel") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setRecTel(reader.nextString());
							} else if (name_sub.equals("recAddress") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setRecAddress(reader.nextString());
							} else if (name_sub.equals("productAmount") && reader.peek()!=JsonToken.NULL) {
								// productAmount and totalAmount are both taken as sent; neither is
								// computed from items, delivery or the discount entries.
								confirmOrderBean.setProductAmount(reader.nextDouble());
							} else if (name_sub.equals("totalAmount") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setTotalAmount(reader.nextDouble());
							} else if (name_sub.equals("productQuantity") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setProductQuantity(reader.nextInt());
							} else if (name_sub.equals("points") && reader.peek()!=JsonToken.NULL) {
								confirmOrderBean.setPoints(reader.nextDouble());
							}  else if (name_sub.equals("deliverys") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								// deliverys is an array, but each element writes delivery,
								// expressName and expressType onto the same ConfirmOrderBean, so
								// only the last element's values remain. With elements costing 8
								// and then 12, delivery ends at 12.
								reader.beginArray();
								while (reader.hasNext()) {
									reader.beginObject();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("delivery") && reader.peek()!=JsonToken.NULL) {
											confirmOrderBean.setDelivery(reader.nextDouble());
										} else if (name_sub_sub.equals("expressName") && reader.peek()!=JsonToken.NULL) {
											confirmOrderBean.setExpressName(reader.nextString());
										} else if (name_sub_sub.equals("expressType") && reader.peek()!=JsonToken.NULL) {
											confirmOrderBean.setExpressType(reader.nextString());
										} else {
											reader.skipValue();
										}
									}
									reader.endObject();
								}
								reader.endArray();
							}else if (name_sub.equals("globalActInfos") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								// globalActInfos becomes a list of ConfirmOrderDikouItem, each
								// holding actName as text, actDikou as a double and actType as
								// text, in array order.
								ArrayList<ConfirmOrderDikouItem>  sublist=new ArrayList<ConfirmOrderDikouItem>();
								reader.beginArray();
								while (reader.hasNext()) {
									ConfirmOrderDikouItem confirmOrderDikouItem=new ConfirmOrderDikouItem();
									reader.beginObject();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("actName") && reader.peek()!=JsonToken.NULL) {
											confirmOrderDikouItem.setActName(reader.nextString());
										} else if (name_sub_sub.equals("actDikou") && reader.peek()!=JsonToken.NULL) {
											confirmOrderDikouItem.setActDikou(reader.nextDouble());
										} else if (name_sub_sub.equals("actType") && reader.peek()!=JsonToken.NULL) {
											confirmOrderDikouItem.setActType(reader.nextString());
										} else {
											reader.skipValue();
										}
									}
									sublist.add(confirmOrderDikouItem);
									reader.endObject();
								}
								
								confirmOrderBean.setConfirmOrderDikouItems(sublist);
								reader.endArray();
							}else if (name_sub.equals("items") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								reader.beginArray();
								// Each items element becomes a ConfirmOrderSubItembean. A reply
								// with several data objects would replace the list on each pass,
								// keeping only the last object's items.
								ArrayList<ConfirmOrderSubItembean> sublist = new ArrayList<ConfirmOrderSubItembean>();
								while (reader.hasNext()) {
									reader.beginObject();
									ConfirmOrderSubItembean confirmOrderSubItem = new ConfirmOrderSubItembean();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("cartItemId") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setCartItemId(reader.nextInt());
										} else if (name_sub_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setTitle(reader.nextString());
										} else if (name_sub_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setOrderPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("quantity") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setQuantity(reader.nextInt());
										} else if (name_sub_sub.equals("subTotal") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setSubTotal(reader.nextDouble());
										}  else if (name_sub_sub.equals("goodsId") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setGoodsId(reader.nextInt());
										}  else if (name_sub_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
											confirmOrderSubItem.setPic(reader.nextString());
										} else if (name_sub_sub.equals("points") && reader.peek()!=JsonToken.NULL) {
											// Per-item points are a double on the sub item,
											// separate from the order-level points read above.
											confirmOrderSubItem.setPoints(reader.nextDouble());
										} else {
											reader.skipValue();
										}
									}
									reader.endObject();
									sublist.add(confirmOrderSubItem);
								}
								reader.endArray();
								confirmOrderBean.setItems(sublist);
							}else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return confirmOrderBean;
	}
	
	public static  CreatOrderBean parseCreatOrderBean(String str){
		// Extracts the orderNo of a newly created order from the data objects, along with code and
		// msg. orderNo is read as text, so a numeric value arrives as its digits.
		CreatOrderBean creatOrderBean=new CreatOrderBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					creatOrderBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					creatOrderBean.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("orderNo") && reader.peek()!=JsonToken.NULL) {
								creatOrderBean.setOrderNo(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return creatOrderBean;
	}
	
	/**
	 * 微信数据
	 */
	public static  WeixinBean parseWeixinBean(String str){
		// The result starts as null and is created only when a data element opens. A reply with no
		// data array, a null data, or an empty array therefore makes the method return null, and
		// callers must check for it. code and msg are not read at all.
		WeixinBean weixinBean=null;
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						// A new bean for each element means only the last element's values are
						// returned; fields set by earlier elements are dropped.
						weixinBean = new WeixinBean();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("sign") && reader.peek()!=JsonToken.NULL) {
								weixinBean.setSign(reader.nextString());
							} else if (name_sub.equals("timestamp") && reader.peek()!=JsonToken.NULL) {
								// timestamp is kept as text, and a numeric timestamp comes back
								// from nextString as its digits, unchanged.
								weixinBean.setTimestamp(reader.nextString());
							}  else if (name_sub.equals("noncestr") && reader.peek()!=JsonToken.NULL) {
								weixinBean.setNoncestr(reader.nextString());
							}  else if (name_sub.equals("partnerid") && reader.peek()!=JsonToken.NULL) {
								weixinBean.setPartnerid(reader.nextString());
							} else if (name_sub.equals("prepayid") && reader.peek()!=JsonToken.NULL) {
								weixinBean.setPrepayid(reader.nextString());
							}else if (name_sub.equals("package") && reader.peek()!=JsonToken.NULL) {
								// The JSON key package is stored through setPackageValue.
								weixinBean.setPackageValue(reader.nextString());
							}else if (name_sub.equals("appid") && reader.peek()!=JsonToken.NULL) {
								weixinBean.setAppid(reader.nextString());
							}else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return weixinBean;
	}
	
	public static  PayBackBean parsePayBackBean(String str){
		// Reads code, msg and orderString from the data objects. orderString is stored as one
		// string, with no parsing of its contents here.
		JsonReader reader = new JsonReader(new StringReader(str));
		PayBackBean payBackBean = new PayBackBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String nextName = reader.nextName(); 
				if (nextName.equals("code") && reader.peek()!=JsonToken.NULL) {
					payBackBean.setCode(reader.nextInt());
				}else if (nextName.equals("msg") && reader.peek()!=JsonToken.NULL) {
					payBackBean.setMsg(reader.nextString()); 
				}else if (nextName.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("orderString") && reader.peek()!=JsonToken.NULL) {
								payBackBean.setOrderString(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}
				else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return payBackBean;
	}
	
	
	public static  DiscountCardListBean praseDiscountCardListBeann(String str){
		// Reads one page of discount cards. curPage and totalPage come from the top level, and
		// each data element becomes a DiscountCardItemBean in array order.
		DiscountCardListBean discountCardListBean=new DiscountCardListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					discountCardListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					discountCardListBean.setMsg(reader.nextString());
				}else if (name.equals("curPage") && reader.peek()!=JsonToken.NULL) {
					discountCardListBean.setCurPage(reader.nextInt());
				}else if (name.equals("totalPage") && reader.peek()!=JsonToken.NULL) {
					discountCardListBean.setTotalPage(reader.nextInt());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<DiscountCardItemBean>  sublist=new ArrayList<DiscountCardItemBean>();
					while (reader.hasNext()) {
						DiscountCardItemBean curDiscountCard=new DiscountCardItemBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("couId") && reader.peek()!=JsonToken.NULL) {
								// couId is an int; the name, rule, validity times and type are all
								// kept as text, so dates need parsing by whoever uses them.
								curDiscountCard.setCouId(reader.nextInt());
							} else if (name_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
								curDiscountCard.setName(reader.nextString());
							} else if (name_sub.equals("rule") && reader.peek()!=JsonToken.NULL) {
								curDiscountCard.setRule(reader.nextString());
							}  else if (name_sub.equals("vaildStartTime") && reader.peek()!=JsonToken.NULL) {
								curDiscountCard.setVaildStartTime(reader.nextString());
							}  else if (name_sub.equals("vaildEndTime") && reader.peek()!=JsonToken.NULL) {
								curDiscountCard.setVaildEndTime(reader.nextString());
							}  else if (name_sub.equals("type") && reader.peek()!=JsonToken.NULL) {
								curDiscountCard.setType(reader.nextString());
							}else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(curDiscountCard);
					}
					reader.endArray();
					discountCardListBean.setDiscountCardItemBeans(sublist);
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return discountCardListBean;
	}

	
	public static  BrandListBean praseBrandListBean(String str){
		// Reads the brand list, turning each data element into a BrandItemBean in array order.
		BrandListBean brandListBean=new BrandListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					brandListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					brandListBean.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<BrandItemBean> sublist=new ArrayList<BrandItemBean>();
					while (reader.hasNext()) {
						BrandItemBean brandItemBean=new BrandItemBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("braId") && reader.peek()!=JsonToken.NULL) {
								// braId and cateId are read as text here, whereas
								// praseGoodsListBean reads cateId as an int; a numeric value
								// arrives as its digits through nextString.
								brandItemBean.setBraId(reader.nextString());
							} else if (name_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
								brandItemBean.setName(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								brandItemBean.setPic(reader.nextString());
							} else if (name_sub.equals("cateId") && reader.peek()!=JsonToken.NULL) {
								brandItemBean.setCateId(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(brandItemBean);
					}
					reader.endArray();
					brandListBean.setBrandItemBeans(sublist);
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return brandListBean;
	}
	
	/**
	 * 解析我的收藏界面
	 */
	public static MyCollectionListBean praseMyCollectionListBean(String str){
		// Reads the user's collection list: each data element becomes a MyCollectionItem carrying
		// colId and goodsId as ints, prices as doubles, and title, pic and caption as text.
		MyCollectionListBean myCollectionListBean=new MyCollectionListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					myCollectionListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					myCollectionListBean.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<MyCollectionItem> sublist=new ArrayList<MyCollectionItem>();
					while (reader.hasNext()) {
						MyCollectionItem curMyCollectionItem=new MyCollectionItem();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("colId") && reader.peek()!=JsonToken.NULL) {
								curMyCollectionItem.setColId(reader.nextInt());
							} else if (name_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
								curMyCollectionItem.setTitle(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								curMyCollectionItem.setPic(reader.nextString());
							} else if (name_sub.equals("goodsId") && reader.peek()!=JsonToken.NULL) {
								curMyCollectionItem.setGoodsId(reader.nextInt());
							} else if (name_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
								// orderPrice and price are separate doubles, as in the goods
								// parsers, and neither is derived from the other.
								curMyCollectionItem.setOrderPrice(reader.nextDouble());
							} else if (name_sub.equals("price") && reader.peek()!=JsonToken.NULL) {
								curMyCollectionItem.setPrice(reader.nextDouble());
							} else if (name_sub.equals("caption") && reader.peek()!=JsonToken.NULL) {
								curMyCollectionItem.setCaption(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(curMyCollectionItem);
					}
					reader.endArray();
					myCollectionListBean.setMyCollectionItems(sublist);
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return myCollectionListBean;
	}
	
	public static  NearBuyListBean praseNearBuyListBean(String str){
		// Reads one page of the near-buy list. curPage and totalPage come from the top level, and
		// each data element becomes a NearBuyItemBean in array order.
		NearBuyListBean nearBuyListBean=new NearBuyListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					nearBuyListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					nearBuyListBean.setMsg(reader.nextString());
				}else if (name.equals("curPage") && reader.peek()!=JsonToken.NULL) {
					nearBuyListBean.setCurPage(reader.nextInt());
				}else if (name.equals("totalPage") && reader.peek()!=JsonToken.NULL) {
					nearBuyListBean.setTotalPage(reader.nextInt());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<NearBuyItemBean> sublist=new ArrayList<NearBuyItemBean>();
					while (reader.hasNext()) {
						NearBuyItemBean curNearBuyItem=new NearBuyItemBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setName(reader.nextString());
							} else if (name_sub.equals("specification") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setSpecification(reader.nextString());
							}  else if (name_sub.equals("productNo") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setProductNo(reader.nextString());
							} else if (name_sub.equals("orderPrice") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setOrderPrice(reader.nextDouble());
							} else if (name_sub.equals("quantity") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setQuantity(reader.nextInt());
							} else if (name_sub.equals("subPrice") && reader.peek()!=JsonToken.NULL) {
								// subPrice is taken as sent and is not recomputed from quantity
								// and orderPrice; stock is an int and would throw on a
								// non-integer.
								curNearBuyItem.setSubPrice(reader.nextDouble());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setPic(reader.nextString());
							} else if (name_sub.equals("stock") && reader.peek()!=JsonToken.NULL) {
								curNearBuyItem.setStock(reader.nextInt());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(curNearBuyItem);
					}
					reader.endArray();
					nearBuyListBean.setNearBuyItemBeans(sublist);
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nearBuyListBean;
	}
	

	
	/**
	 * 获取个人信息
	 */
	public static  PersonalInfoBean parsePersonalInfoBean(String str){
		// Reads the personal info record. All fields inside the data objects are folded onto one
		// PersonalInfoBean, and repeated elements overwrite earlier values key by key.
		JsonReader reader = new JsonReader(new StringReader(str));
		PersonalInfoBean personalInfoBean = new PersonalInfoBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					personalInfoBean.setCode(reader.nextInt());
				} else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					personalInfoBean.setMsg(reader.nextString());
				} else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("cartCount") && reader.peek()!=JsonToken.NULL) {
								// cartCount alone among the counts is read as an int, so it fails
								// on a non-integer; collectionCount, couponCount, level and points
								// are text and accept either form.
								personalInfoBean.setCartCount(reader.nextInt());
							} else if (name_sub.equals("collectionCount") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setCollectionCount(reader.nextString());
							} else if (name_sub.equals("tel") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setTel(reader.nextString());
							} else if (name_sub.equals("couponCount") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setCouponCount(reader.nextString());
							} else if (name_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setPic(reader.nextString());
							} else if (name_sub.equals("recFullAddress") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setRecFullAddress(reader.nextString());
							} else if (name_sub.equals("level") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setLevel(reader.nextString());
							} else if (name_sub.equals("nickName") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setNickName(reader.nextString());
							} else if (name_sub.equals("levelName") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setLevelName(reader.nextString());
							} else if (name_sub.equals("gender") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setGender(reader.nextString());
							} else if (name_sub.equals("points") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setPoints(reader.nextString());
							} else if (name_sub.equals("account") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setAccount(reader.nextString());
							} else if (name_sub.equals("cusId") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setCusId(reader.nextString());
							}else if (name_sub.equals("provinceName") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setProvinceName(reader.nextString());
							} else if (name_sub.equals("cityName") && reader.peek()!=JsonToken.NULL) {
								personalInfoBean.setCityName(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return personalInfoBean;
	}

	
	public static  UpLoadPicBean parseUpLoadPicBean(String str){
		// Reads the upload reply: code, msg and the url found in the data objects; with several
		// elements, the last url wins.
		JsonReader reader = new JsonReader(new StringReader(str));
		UpLoadPicBean upLoadPicBean = new UpLoadPicBean();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					upLoadPicBean.setCode(reader.nextInt());
				} else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					upLoadPicBean.setMsg(reader.nextString());
				} else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("url") && reader.peek()!=JsonToken.NULL) {
								upLoadPicBean.setUrl(reader.nextString());
							}  else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return upLoadPicBean;
	}
	
	/**
	 * 订单详情
	 */
	public static OrderDetailsBean praseOrderDetailsBean(String str){
		// Reads one order's details: amounts, ids and times are folded onto OrderDetailsBean, the
		// line items come from a nested array, and the discount items come from a JSON array that
		// is embedded as a string.
		OrderDetailsBean orderDetailsBean=new OrderDetailsBean();
		// The discount list is created and given to the bean before parsing starts, and given
		// again after the inner array is read. Items parsed later are added to this same list
		// object.
		ArrayList<OrderDetailsDikouItem> dikouItems=new ArrayList<OrderDetailsDikouItem>();
		orderDetailsBean.setOrderDetailsDikouItems(dikouItems);
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) { 
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					orderDetailsBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					orderDetailsBean.setMsg(reader.nextString());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("orderNo") && reader.peek()!=JsonToken.NULL) {
								orderDetailsBean.setOrderNo(reader.nextString());
							} else if (name_sub.equals("totalAmount") && reader.peek()!=JsonToken.NULL) {
								// totalAmount, amount, dikouAmount and delivery are each taken as
								// sent; none is computed from the others or from the discount
								// items.
								orderDetailsBean.setTotalAmount(reader.nextDouble());
							}  else if (name_sub.equals("amount") && reader.peek()!=JsonToken.NULL) {
								orderDetailsBean.setAmount(reader.nextDouble());
							} else if (name_sub.equals("dikouAmount") && reader.peek()!=JsonToken.NULL) {
								orderDetailsBean.setDikouAmount(reader.nextDouble());
							} else if (name_sub.equals("ordId") && reader.peek()!=JsonToken.NULL) {
								orderDetailsBean.setOrdId(reader.nextString());
							} else if (name_sub.equals("createTime") && reader.peek()!=JsonToken.NULL) {
								orderDetailsBean.setCreateTime(reader.nextString());
							} else if (name_sub.equals("delivery") && reader.peek()!=JsonToken.NULL) {
								orderDetailsBean.setDelivery(reader.nextDouble());
							} else if (name_sub.equals("dikouItmes") && reader.peek()!=JsonToken.NULL) {
								// the discount items arrive as a string holding a JSON array
								String nextString = reader.nextString();
								// A second reader parses that string on its own. If the key held
								// an inline array instead of a string, the nextString call above
								// would throw IllegalStateException, which neither catch here
								// handles.
								JsonReader reader2=new JsonReader(new StringReader(nextString));
								
								// This inner try catches every exception and does nothing with it.
								// A malformed or empty string therefore ends the inner parse
								// without a trace, keeps any items added before the failure, and
								// lets the outer parse continue with the next key.
								try {
									// Example: a string holding [{"actDikou":5}] yields one item
									// with actDikou 5.0 and no actName.
									reader2.beginArray();
									while (reader2.hasNext()) {
										OrderDetailsDikouItem orderDetailsDikouItem=new OrderDetailsDikouItem();
										reader2.beginObject();
										while (reader2.hasNext()) {
											String name_sub2 = reader2.nextName();
											if (name_sub2.equals("actName") && reader2.peek()!=JsonToken.NULL) {
												orderDetailsDikouItem.setActName(reader2.nextString());
											}  else if (name_sub2.equals("actDikou") && reader2.peek()!=JsonToken.NULL) {
												orderDetailsDikouItem.setActDikou(reader2.nextDouble());
											} else {
												reader2.skipValue();
											}
										}
										dikouItems.add(orderDetailsDikouItem);
										reader2.endObject();
									}
									orderDetailsBean.setOrderDetailsDikouItems(dikouItems);
									reader2.endArray();
								} catch (Exception e) {
								}finally{
									reader2.close();
								}
							} else if (name_sub.equals("items") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								// Each items element becomes an OrderDetailsSubItem in array
								// order. The list is set only when an items array is present.
								ArrayList<OrderDetailsSubItem> orderSubItemBeans=new ArrayList<OrderDetailsSubItem>();
								reader.beginArray();
								while (reader.hasNext()) {
									OrderDetailsSubItem orderDetailsSubItem=new OrderDetailsSubItem();
									reader.beginObject();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
											orderDetailsSubItem.setName(reader.nextString());
										} else if (name_sub_sub.equals("specification") && reader.peek()!=JsonToken.NULL) {
											orderDetailsSubItem.setSpecification(reader.nextString());
										} else if (name_sub_sub.equals("price") && reader.peek()!=JsonToken.NULL) {
											orderDetailsSubItem.setPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("quantity") && reader.peek()!=JsonToken.NULL) {
											orderDetailsSubItem.setQuantity(reader.nextInt());
										} else if (name_sub_sub.equals("subPrice") && reader.peek()!=JsonToken.NULL) {
											orderDetailsSubItem.setSubPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
											orderDetailsSubItem.setPic(reader.nextString());
										}   else {
											reader.skipValue();
										}
									}
									// A line item is added before endObject; by then its keys have
									// all been consumed, so the close check follows.
									orderSubItemBeans.add(orderDetailsSubItem);
									reader.endObject();
								}
								reader.endArray();
								orderDetailsBean.setOrderDetailsSubItems(orderSubItemBeans);
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
					}
					reader.endArray();
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return orderDetailsBean;
	}
	
	
	public static OrderItemListBean praseOrderItemListBean(String str){
		// Reads one page of orders. Each data element becomes an OrderItemBean with its own list
		// of OrderSubItemBean lines taken from its items array.
		OrderItemListBean orderItemListBean=new OrderItemListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					orderItemListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					orderItemListBean.setMsg(reader.nextString());
				}else if (name.equals("curPage") && reader.peek()!=JsonToken.NULL) {
					orderItemListBean.setCurPage(reader.nextInt());
				}else if (name.equals("totalPage") && reader.peek()!=JsonToken.NULL) {
					orderItemListBean.setTotalPage(reader.nextInt());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<OrderItemBean> sublist=new ArrayList<OrderItemBean>();
					while (reader.hasNext()) {
						OrderItemBean orderItemBean=new OrderItemBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("ordId") && reader.peek()!=JsonToken.NULL) {
								// ordId is an int here, while praseOrderDetailsBean reads ordId as
								// text; the same server value therefore needs to be an integer for
								// this parser.
								orderItemBean.setOrdId(reader.nextInt());
							} else if (name_sub.equals("orderNo") && reader.peek()!=JsonToken.NULL) {
								orderItemBean.setOrderNo(reader.nextString());
							} else if (name_sub.equals("totalAmount") && reader.peek()!=JsonToken.NULL) {
								orderItemBean.setTotalAmount(reader.nextDouble());
							} else if (name_sub.equals("delivery") && reader.peek()!=JsonToken.NULL) {
								// The JSON key delivery is stored through setDeliver.
								orderItemBean.setDeliver(reader.nextDouble());
							} else if (name_sub.equals("status") && reader.peek()!=JsonToken.NULL) {
								// status is kept as a raw int; its meaning is decided wherever the
								// bean is shown.
								orderItemBean.setStatus(reader.nextInt());
							} else if (name_sub.equals("createTime") && reader.peek()!=JsonToken.NULL) {
								orderItemBean.setCreateTime(reader.nextString());
							} else if (name_sub.equals("items") && reader.peek() == JsonToken.BEGIN_ARRAY) {
								reader.beginArray();
								ArrayList<OrderSubItemBean> orderSubItemBeans=new ArrayList<OrderSubItemBean>();
								while (reader.hasNext()) {
									reader.beginObject();
									OrderSubItemBean orderSubItemBean=new OrderSubItemBean();
									while (reader.hasNext()) {
										String name_sub_sub = reader.nextName();
										if (name_sub_sub.equals("itemId") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setItemId(reader.nextInt());
										} else if (name_sub_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setName(reader.nextString());
										} else if (name_sub_sub.equals("specification") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setSpecification(reader.nextString());
										} else if (name_sub_sub.equals("price") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("quantity") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setQuantity(reader.nextInt());
										} else if (name_sub_sub.equals("subPrice") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setSubPrice(reader.nextDouble());
										} else if (name_sub_sub.equals("goodsId") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setGoodsId(reader.nextInt());
										} else if (name_sub_sub.equals("pic") && reader.peek()!=JsonToken.NULL) {
											orderSubItemBean.setPic(reader.nextString());
										}  else {
											reader.skipValue();
										}
									}
									reader.endObject();
									orderSubItemBeans.add(orderSubItemBean);
								}
								reader.endArray();
								// Each order gets its own line list; an order without an items
								// array never has setItems called.
								orderItemBean.setItems(orderSubItemBeans);
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(orderItemBean);
					}
					reader.endArray();
					orderItemListBean.setOrderItemBeans(sublist);
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return orderItemListBean;
	}
	
	/**
	 * 解析我的消息列表
	 */
	public static MyMessageListBean praseMyMessageListBean(String str){
		// Reads one page of the user's messages: curPage and totalPage from the top level, and a
		// MyMessageItemBean for each data element, in array order.
		MyMessageListBean myMessageListBean=new MyMessageListBean();
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code") && reader.peek()!=JsonToken.NULL) {
					myMessageListBean.setCode(reader.nextInt());
				}else if (name.equals("msg") && reader.peek()!=JsonToken.NULL) {
					myMessageListBean.setMsg(reader.nextString());
				}else if (name.equals("curPage") && reader.peek()!=JsonToken.NULL) {
					myMessageListBean.setCurPage(reader.nextInt());
				}else if (name.equals("totalPage") && reader.peek()!=JsonToken.NULL) {
					myMessageListBean.setTotalPage(reader.nextInt());
				}else if (name.equals("data") && reader.peek() == JsonToken.BEGIN_ARRAY) {
					reader.beginArray();
					ArrayList<MyMessageItemBean> sublist=new ArrayList<MyMessageItemBean>();
					while (reader.hasNext()) {
						MyMessageItemBean curMyMessageItem=new MyMessageItemBean();
						reader.beginObject();
						while (reader.hasNext()) {
							String name_sub = reader.nextName();
							if (name_sub.equals("title") && reader.peek()!=JsonToken.NULL) {
								curMyMessageItem.setTitle(reader.nextString());
							} else if (name_sub.equals("subject") && reader.peek()!=JsonToken.NULL) {
								curMyMessageItem.setSubject(reader.nextString());
							} else if (name_sub.equals("notifyId") && reader.peek()!=JsonToken.NULL) {
								curMyMessageItem.setNotifyId(reader.nextString());
							} else if (name_sub.equals("isRead") && reader.peek()!=JsonToken.NULL) {
								// isRead and hasDetails are ints and throw on non-integers;
								// notifyId and createTime are text.
								curMyMessageItem.setIsRead(reader.nextInt());
							} else if (name_sub.equals("logo") && reader.peek()!=JsonToken.NULL) {
								curMyMessageItem.setLogo(reader.nextString());
							} else if (name_sub.equals("hasDetails") && reader.peek()!=JsonToken.NULL) {
								curMyMessageItem.setHasDetails(reader.nextInt());
							} else if (name_sub.equals("createTime") && reader.peek()!=JsonToken.NULL) {
								curMyMessageItem.setCreateTime(reader.nextString());
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						sublist.add(curMyMessageItem);
					}
					reader.endArray();
					myMessageListBean.setMessageItemBeans(sublist);
				}  else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return myMessageListBean;
	}
	
	
	public static ArrayList<ProvinceModel> paraseProvinceModels(String str){
		// The list stays null until beginArray succeeds. An IOException on the very first token,
		// for example on empty input, therefore returns null, while a later failure returns only
		// the provinces completed so far.
		ArrayList<ProvinceModel> provinceModels = null;
		JsonReader reader = new JsonReader(new StringReader(str));
		try {
			// The input is a bare JSON array of provinces, not the code, msg and data object that
			// the other parsers take.
			reader.beginArray();
			provinceModels = new  ArrayList<ProvinceModel>(); 
			while (reader.hasNext()) {
				reader.beginObject();
				ProvinceModel provinceModel = new ProvinceModel();
				while (reader.hasNext()) {
					String name = reader.nextName();
					// id is stored through setCode, as text, at all three levels.
					if (name.equals("id") && reader.peek()!=JsonToken.NULL) {
						provinceModel.setCode(reader.nextString());
					} else if (name.equals("name") && reader.peek()!=JsonToken.NULL) {
						provinceModel.setName(reader.nextString());
					} else if (name.equals("child") && reader.peek() == JsonToken.BEGIN_ARRAY) {
						ArrayList<CityModel> cityList_sub = new ArrayList<CityModel>();
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							CityModel cityModel_sub = new CityModel();
							while (reader.hasNext()) {
								String name_sub = reader.nextName(); 
								if (name_sub.equals("id") && reader.peek()!=JsonToken.NULL) {
									cityModel_sub.setCode(reader.nextString());
								} else if (name_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
									cityModel_sub.setName(reader.nextString());
								} else if (name_sub.equals("child") && reader.peek() == JsonToken.BEGIN_ARRAY) {
									ArrayList<DistrictModel> districtList_sub=new ArrayList<DistrictModel>();
									reader.beginArray();
									
									while (reader.hasNext()) {
										reader.beginObject();
										DistrictModel districtModel_sub=new DistrictModel();
										while (reader.hasNext()) {
											String name_sub_sub = reader.nextName();
											if (name_sub_sub.equals("id") && reader.peek()!=JsonToken.NULL) {
												districtModel_sub.setCode(reader.nextString());
											} else if (name_sub_sub.equals("name") && reader.peek()!=JsonToken.NULL) {
												districtModel_sub.setName(reader.nextString());
											} else {
												reader.skipValue();
											}
										}
										reader.endObject();
										districtList_sub.add(districtModel_sub);
									}
									reader.endArray();
									cityModel_sub.setDistrictList(districtList_sub);
								} else {
									reader.skipValue();
								}
							} 
							// A city is added after its fields and district list are read, and
							// before endObject; a city without a child array gets no
							// setDistrictList call.
							cityList_sub.add(cityModel_sub);
							reader.endObject();
						}
						// setCityList runs only when child is an array, so a province without one
						// never has it called.
						provinceModel.setCityList(cityList_sub);
						reader.endArray();
					}else
					{
						reader.skipValue();
					}
				}
				reader.endObject();
				// A province is added only after its object closes, so a failure inside it leaves
				// it out of the returned list.
				provinceModels.add(provinceModel);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}
		return provinceModels;
	}

}
