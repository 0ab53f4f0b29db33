/*
 * Holds three integer identifiers that start at zero, with plain getters and setters that neither
 * check nor derive any value.
 */
package tw.com.obterel.bean;

/**
 * Platform identifiers handed to the virtual media library.
 */
public class PlatformInfo {
	private int platformVer = 0;
	private int companyId = 0;
	private int boardId = 0;

	public int getPlatformVer() {
		return platformVer;
	}

	public void setPlatformVer(int platformVer) {
		this.platformVer = platformVer;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getBoardId() {
		return boardId;
	}

	public void setBoardId(int boardId) {
		this.boardId = boardId;
	}
}
