/*
 * Holds the logged-in person's profile as public string fields and persists them as sixteen string
 * keys in one preferences file. The base class reads them on construction, and save() or clear()
 * write or delete them. Each key name equals its field name, and saveData, getData and clearData
 * must list the same keys.
 */
package com.rallevik.schoolmaster.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class PersonInfoCache extends BaseSpStorage {

	//用户Id
	public String PersonId;
	//用户姓名
	public String Name;
	//登录名称
	public String Code;
	//账号类型
	public String Stype;
	//在职状态
	public String State;
	public String StateName;
	//生日
	public String Birth;
	//身份证号
	public String Card;
	//0为男、1为女
	public String Sex;
	//电话号码
	public String Tel;
	public String Picture;
	//班主任角色是否是班主任,1为班主任，其他值为否
	public String LeaderRole;
	public String LeaderRoleName;
	//机构id(部门id)
	public String OrgId;
	//机构名称
	public String OrgName;
	public String Usid;

	public PersonInfoCache( Context context ) {
		super( context );
	}

	@Override
	public void saveData( SharedPreferences sp ) {

		// commit() writes synchronously; a null field passed to putString acts as a removal of
		// that key, so it reads back as "" later.
		sp.edit()
		.putString( "PersonId", this.PersonId )
		.putString( "Name", this.Name )
		.putString( "Stype", this.Stype )
		.putString( "State", this.State )
		.putString( "Code", this.Code )
		.putString( "StateName", this.StateName )
		.putString( "Birth", this.Birth )
		.putString( "Card", this.Card )
		.putString( "Sex", this.Sex )
		.putString( "Tel", this.Tel )
		.putString( "Picture", this.Picture )
		.putString( "LeaderRole", this.LeaderRole )
		.putString( "LeaderRoleName", this.LeaderRoleName )
		.putString( "OrgId", this.OrgId )
		.putString( "OrgName", this.OrgName )
		.putString( "Usid", this.Usid )
		.commit();
	}

	@Override
	public void getData( SharedPreferences sp ) {
		// Missing keys come back as "", so no field is null after loading; on a fresh install, for
		// example, PersonId is "".
		this.PersonId = sp.getString("PersonId", "");
		this.Name =sp.getString("Name", "");
		this.Code =sp.getString("Code", "");
		this.Stype =sp.getString("Stype", "");
		this.State =sp.getString("State", "");
		this.StateName =sp.getString("StateName", "");
		this.Birth =sp.getString("Birth", "");
		this.Card =sp.getString("Card", "");
		this.Sex =sp.getString("Sex", "");
		this.Tel =sp.getString("Tel", "");
		this.Picture =sp.getString("Picture", "");
		this.LeaderRole =sp.getString("LeaderRole", "");
		this.LeaderRoleName =sp.getString("LeaderRoleName", "");
		this.OrgId =sp.getString("OrgId", "");
		this.OrgName =sp.getString("OrgName", "");
		this.Usid =sp.getString("Usid", "");
	}

	@Override
	public void clearData( SharedPreferences sp ) {

		// Only these keys are removed, not the whole file, and the commit is synchronous.
		sp.edit()
		.remove( "PersonId" )
		.remove( "Name" )
		.remove( "Stype" )
		.remove( "Code" )
		.remove( "State" )
		.remove( "StateName" )
		.remove( "Birth" )
		.remove( "Card" )
		.remove( "Sex" )
		.remove( "Tel" )
		.remove( "Picture" )
		.remove( "LeaderRole" )
		.remove( "LeaderRoleName" )
		.remove( "OrgId" )
		.remove( "OrgName" )
		.remove( "Usid" ).commit();
	}

	@Override
	public String getIdentifer() {
		// The class name serves as the file name, so every instance shares one file and sees the
		// same saved profile.
		return PersonInfoCache.class.getName();
	}
}
