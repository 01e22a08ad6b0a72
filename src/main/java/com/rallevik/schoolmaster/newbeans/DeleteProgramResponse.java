/*
 * Adds a single program id, kept as text, to the shared base reply.
 */
package com.rallevik.schoolmaster.newbeans;

import com.rallevik.schoolmaster.mybase.BaseEntity;

public class DeleteProgramResponse extends BaseEntity {
	
	private String ProgramId;

	public String getProgramId() {
		return ProgramId;
	}

	public void setProgramId(String programId) {
		ProgramId = programId;
	}
}
