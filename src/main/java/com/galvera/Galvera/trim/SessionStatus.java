/*
 * Session lifecycle states, stored by name in data.json and read back with valueOf.
 */
package com.galvera.Galvera.trim;

public enum SessionStatus {
	OPEN,
	RECORDING,
	STOPPED,
	CLOSED,
	UPLOADING,
	UPLOADED,
	ERROR;
}
