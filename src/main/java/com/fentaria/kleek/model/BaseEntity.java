/*
 * Empty abstract root of the model classes; it declares no state or behaviour.
 */
package com.fentaria.kleek.model;

public abstract class BaseEntity {
}
