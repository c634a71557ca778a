/*
 * Model for the main contract, with no members of its own.
 */
package com.telvotec.model;

import com.telvotec.contract.MainContract;

public class MainModelImpl implements MainContract.Model {
}
