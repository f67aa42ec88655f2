package com.cytavo.base.cache;

/**
 * Abstracts the details of how the cache is cleaned
 */
interface CleaningStrategy
{
	/**
	 * Cleans up the cache so that it stays within its limits.
	 */
	void cleanup();
}
