CREATE TABLE chemicals (id INTEGER PRIMARY KEY, name TEXT NOT NULL, formula TEXT NOT NULL DEFAULT '', synonyms TEXT NOT NULL DEFAULT '', description TEXT NOT NULL DEFAULT '');
CREATE TABLE reacts (id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT NOT NULL DEFAULT '', special INTEGER NOT NULL DEFAULT 0, flammability TEXT NOT NULL DEFAULT '', reactivity TEXT NOT NULL DEFAULT '', toxicity TEXT NOT NULL DEFAULT '', characteristics TEXT NOT NULL DEFAULT '', examples TEXT NOT NULL DEFAULT '');
CREATE TABLE mm_chemical_react (chemical_id INTEGER NOT NULL, react_id INTEGER NOT NULL, PRIMARY KEY (chemical_id, react_id));
CREATE TABLE reactivity (react1 INTEGER NOT NULL, react2 INTEGER NOT NULL, gas_products TEXT NOT NULL DEFAULT '', gas_reference TEXT NOT NULL DEFAULT '', hazards_documentation TEXT NOT NULL DEFAULT '', PRIMARY KEY (react1, react2));
CREATE TABLE hazards (id INTEGER PRIMARY KEY, name TEXT NOT NULL, phrases TEXT NOT NULL DEFAULT '');
CREATE TABLE mm_reactivity_hazard (react1 INTEGER NOT NULL, react2 INTEGER NOT NULL, hazard_id INTEGER NOT NULL, PRIMARY KEY (react1, react2, hazard_id));
INSERT INTO chemicals (id, name, formula, synonyms, description) VALUES
(1, 'Hydrochloric Acid', 'HCl', 'Muriatic acid, Hydrogen chloride solution', 'Solution of hydrogen chloride in water; a strong, corrosive acid.'),
(2, 'Sulfuric Acid', 'H2SO4', 'Oil of vitriol, Battery acid', 'Dense, oily, strong acid; dehydrating and corrosive.'),
(3, 'Nitric Acid', 'HNO3', 'Aqua fortis', 'Strong acid and strong oxidizer; stains skin yellow.'),
(4, 'Sodium Hydroxide', 'NaOH', 'Caustic soda, Lye', 'White solid strong base, very soluble in water.'),
(5, 'Potassium Hydroxide', 'KOH', 'Caustic potash', 'White solid strong base, very soluble in water.'),
(6, 'Sodium', 'Na', 'Natrium', 'Soft, silvery alkali metal that reacts violently with water.'),
(7, 'Hydrogen Peroxide', 'H2O2', 'Hydrogen dioxide, Perhydrol', 'Pale blue liquid, sold as water solutions; a strong oxidizer.'),
(8, 'Sodium Hypochlorite', 'NaClO', 'Bleach, Javel water', 'Active ingredient of household bleach; an oxidizer.'),
(9, 'Ethanol', 'C2H5OH', 'Ethyl alcohol, Grain alcohol', 'Volatile, flammable alcohol.'),
(10, 'Methanol', 'CH3OH', 'Methyl alcohol, Wood alcohol', 'Volatile, flammable and poisonous alcohol.'),
(11, 'Ammonia', 'NH3', 'Azane, Anhydrous ammonia', 'Pungent gas, often sold as a solution in water.');
INSERT INTO reacts (id, name, description, flammability, reactivity, toxicity, characteristics, examples) VALUES
(1, 'Acids, Strong Mineral', 'Inorganic acids that ionize completely in water, giving solutions of very low pH.', 'Not flammable, but they release flammable hydrogen from many metals.', 'React with bases with much heat; attack metals; release toxic gases from hypochlorites, cyanides and sulfides.', 'Corrosive to skin, eyes and the respiratory tract.', 'Soluble in water; concentrated solutions give off corrosive fumes.', 'Hydrochloric acid, sulfuric acid, nitric acid'),
(2, 'Bases, Strong', 'Hydroxides of the alkali metals and other compounds that give solutions of very high pH.', 'Not flammable.', 'Neutralize acids with much heat; attack aluminium and zinc, releasing hydrogen.', 'Corrosive; cause severe burns to skin and eyes.', 'Dissolve in water with much heat; the solids take up moisture and carbon dioxide from air.', 'Sodium hydroxide, potassium hydroxide'),
(3, 'Metals, Alkali', 'Soft, highly reactive metals of group 1 of the periodic table.', 'May ignite in moist air; water does not put out the burning metal.', 'React violently with water, acids and alcohols, releasing hydrogen.', 'Their reaction products are corrosive hydroxides.', 'Kept under mineral oil, away from air and moisture.', 'Sodium, potassium, lithium'),
(4, 'Oxidizing Agents, Strong', 'Compounds that readily give up oxygen or take up electrons.', 'Not flammable themselves, but they strongly support the burning of other materials.', 'May ignite or explode with fuels, organic matter and reducing agents.', 'Irritating to corrosive; some release toxic gases when they decompose.', 'Decompose on heating or contamination, often releasing oxygen.', 'Hydrogen peroxide, sodium hypochlorite, nitric acid'),
(5, 'Alcohols and Polyols', 'Organic compounds carrying one or more hydroxyl groups.', 'The lower alcohols are highly flammable liquids whose vapours form explosive mixtures with air.', 'React with alkali metals, releasing hydrogen; strong oxidizers attack them vigorously.', 'Methanol is poisonous when swallowed or breathed in; ethanol is an intoxicant.', 'Colourless liquids that mix with water.', 'Ethanol, methanol, ethylene glycol'),
(6, 'Amines and Ammonia', 'Ammonia and its organic derivatives: weak bases with a lone pair on nitrogen.', 'Ammonia burns only with difficulty; the lower amines are flammable.', 'Neutralize acids with heat; give toxic and explosive chloramines with hypochlorites and chlorine.', 'Irritating and corrosive to the eyes and lungs.', 'Pungent smell; very soluble in water.', 'Ammonia, methylamine, triethylamine');
INSERT INTO mm_chemical_react (chemical_id, react_id) VALUES
(1, 1), (2, 1), (3, 1), (3, 4), (4, 2), (5, 2), (6, 3), (7, 4), (8, 4), (9, 5), (10, 5), (11, 6);
INSERT INTO hazards (id, name, phrases) VALUES
(1, 'Exothermic reaction: releases heat at ambient temperature.', 'Heat Generation'),
(2, 'Releases gaseous products that are flammable.', 'Flammable Gas Generation'),
(3, 'Releases gaseous products that are toxic.', 'Toxic Gas Generation'),
(4, 'The reaction may be intense enough to ignite the mixture.', 'Fire|Ignition'),
(5, 'The reaction may be explosive.', 'Explosive');
INSERT INTO reactivity (react1, react2, gas_products, gas_reference, hazards_documentation) VALUES
(1, 2, '', '', 'Neutralization releases much heat; concentrated solutions may boil and spatter.'),
(1, 3, 'H2', 'Hydrogen is extremely flammable and forms explosive mixtures with air.', 'Alkali metals react violently with acids, releasing hydrogen and heat that may ignite it.'),
(1, 4, 'Cl2', 'Chlorine is a toxic, choking gas, heavier than air.', 'Acids release chlorine from hypochlorites and other oxidizing salts.'),
(1, 6, '', '', 'Acids and ammonia or amines neutralize each other with much heat.'),
(3, 4, '', '', 'Alkali metals may ignite or explode in contact with strong oxidizers.'),
(3, 5, 'H2', 'Hydrogen is extremely flammable and forms explosive mixtures with air.', 'Alkali metals react with alcohols to give alkoxides and hydrogen; the heat may ignite the hydrogen and the alcohol.'),
(4, 5, '', '', 'Strong oxidizers may ignite alcohols or react explosively with them.'),
(4, 6, 'NH2Cl|NCl3', 'Chloramines are toxic, irritating gases; nitrogen trichloride is explosive.', 'Hypochlorites react with ammonia and amines to give chloramines.');
INSERT INTO mm_reactivity_hazard (react1, react2, hazard_id) VALUES
(1, 2, 1), (1, 3, 1), (1, 3, 2), (1, 3, 4), (1, 4, 1), (1, 4, 3), (1, 6, 1), (3, 4, 4), (3, 4, 5), (3, 5, 1), (3, 5, 2), (3, 5, 4), (4, 5, 4), (4, 5, 5), (4, 6, 3), (4, 6, 5);
