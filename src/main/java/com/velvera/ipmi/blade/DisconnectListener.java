package com.velvera.ipmi.blade;

import com.velvera.ipmi.microblade.MicroBladeEntity;

/**
 * Told when a MicroBladeEntity loses its CMM connection.
 */
public interface DisconnectListener {
	/**
	 * Receives the entity that lost its connection.
	 */
	void disconnect(MicroBladeEntity entity);
}
