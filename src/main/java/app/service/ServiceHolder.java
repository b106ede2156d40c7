/*
 * Exposes one shared instance whose getService returns ServiceLocator's value.
 */
package app.service;

import app.weather.view.ServiceLocator;

public final class ServiceHolder {
	public final int getService(){
		return ServiceLocator.getService();
	}
	
	public static final ServiceHolder instance = new ServiceHolder();
}
