package com.rendania.SmartTracker;

/**
 * Holds a PPL name, id and row id. The fields are package-visible, so same-package code may read
 * them without the getters.
 */
public class PPL {
	
	String _pplName;
	String _pplId;
	String _pplRowId;
	
	/**
     * setPPLName
     * @param _pplName the _pplName to set
     */
  
	public void setPPLName(String _pplName) {
			this._pplName = _pplName;
	}
	
	/**
     * getPPLName
     * @return pplName
     */
	
	public String getPPLName(){
		return this._pplName;
	}

	/**
     * setPPLId
     * @param _pplId the pplId to set
     */
	
	public void setPPLId(String _pplId) {
		this._pplId = _pplId;
	}

	/**
     * getPPLId
     * @return pplId
     */
	
	public String getPPLId(){
		return this._pplId;
	}
	
	
	/**
     * setPPLRowId
     * @param _pplRowId the pplRowId to set
     */
	
	public void setPPLRowId(String _pplRowId) {
		this._pplRowId = _pplRowId;
	}

	/**
     * getPPLRowId
     * @return pplRowId
     */
	
	public String getPPLRowId(){
		return this._pplRowId;
	}
}
