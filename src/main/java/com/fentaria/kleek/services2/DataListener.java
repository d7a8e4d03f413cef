package com.fentaria.kleek.services2;

import com.fentaria.kleek.model.Category;

import java.util.ArrayList;

/**
 * Receives loaded categories with a success flag, or error and failure messages.
 */
public interface DataListener {
    void onError(String message);
    void onCategoriesLoaded(ArrayList<Category> categories, boolean success);
    void onFailed(String message);
}
