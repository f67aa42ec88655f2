/*
 * Abstracts a lookup that turns a search string into a list of matching City values.
 */
package com.lorveto.provider;

import java.util.List;

interface CityProvider {

    List<City> getCities(String name);

}
