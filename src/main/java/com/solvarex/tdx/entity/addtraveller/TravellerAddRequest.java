/*
 * Body for adding a traveller: the passenger type, Chinese and English names, birthday, contact,
 * email and one nested IdentityInfo. Every field is set once in the constructor, has no getter and
 * carries @Expose, so an Expose-only Gson writes them all.
 */
package com.solvarex.tdx.entity.addtraveller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 添加乘客请求。
 */
public class TravellerAddRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String type;
	@Expose
	private String name;
	@Expose
	private String enName;
	@Expose
	private String birthday;
	@Expose
	private String contact;
	@Expose
	private String email;
	/**
	 * The nested document is sent as an object inside this body, not flattened into its fields.
	 */
	@Expose
	private IdentityInfo identityInfo;

	public TravellerAddRequest(String type, String name, String enName, String birthday, String contact, String email, IdentityInfo identityInfo) {
		this.type = type;
		this.name = name;
		this.enName = enName;
		this.birthday = birthday;
		this.contact = contact;
		this.email = email;
		this.identityInfo = identityInfo;
	}
}
