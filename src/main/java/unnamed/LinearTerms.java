/*
 * Stores one equation row's terms, each a variable id with a float coefficient, as a singly linked
 * list threaded through three parallel arrays indexed by slot. head starts the chain, nextIndex
 * links the slots, and inserts keep the chain in ascending id order. tail and full decide which
 * slot the next insert takes, and the arrays double when no slot is free. add, put and remove keep
 * each variable's usageCount and row membership in step with the list. pool.indexedVariables maps
 * stored ids back to variable objects.
 */
package unnamed;

import java.util.Arrays;

/**
 * 線形方程式の項
 */
public class LinearTerms implements EquationRow.Variables {

    /**
     * add treats coefficients strictly between -epsilon and epsilon as zero.
     */
    public static float epsilon = 0.001f;

    public final EquationRow owner;// 親の行情報

    public final RenderContext pool;// 方程式変数プール

    /**
     * Number of linked terms; every traversal stops after this many nodes.
     */
    public int size = 0;// サイズ

    /**
     * Current array length; add or put doubles it together with the three arrays when they find no
     * free slot.
     */
    public int capacity = 8;// キャパシティ
    // 最終の線形方程式変数
    public LinearVariable lastVariable = null;// 最終の線形変数
    public int variableIds[] = new int[capacity];// 変数ID
    public int nextIndex[] = new int[capacity];// 次の変数のインデックス
    public float values[] = new float[capacity];// 値
    /**
     * Slot of the first term, or -1 when the list is empty.
     */
    public int head = -1;// リストヘッド
    /**
     * Highest slot handed out while not full; once full, it points at the most recently freed
     * slot, which the next insert tries first.
     */
    public int tail = -1;// リストテールのインデックス
    /**
     * Becomes true when tail reaches the last array slot; from then on, inserts look for freed
     * slots instead of tail + 1.
     */
    public boolean full = false;// フルフラグ

    public LinearTerms(EquationRow owner, RenderContext pool) {

        this.owner = owner;
        this.pool = pool;
    }

    /**
     * 指定した変数の値を返します。
     *
     */
    @Override
    public final float valueOf(LinearVariable variable) {

        // Linear scan along the chain that returns 0 for an absent variable, so absent terms and
        // zero coefficients read the same.
        int i = head;
        // 見つからない場合は０を返す
        for (int count = 0; (i != -1) && (count < size); count += 1) {
            if (variableIds[i] == variable.id) {
                return values[i];
            }
            // 次のインデックスを取得
            i = nextIndex[i];
        }
        return 0;
    }

    /**
     * このリスト内に指定された要素が含まれている場合は true を返します。
     *
     */
    @Override
    public boolean contains(LinearVariable variable) {

        int i = head;
        // リストが空の場合はfalseを返す
        if (i == -1) {
            return false;
        }
        for (int count = 0; i != -1 && count < size; count += 1) {
            if (variableIds[i] == variable.id) {
                return true;
            }
            // 次のインデックス
            i = nextIndex[i];
        }
        return false;
    }

    /**
     * リスト内に含まれている要素の数を返します。
     *
     */
    @Override
    public int size() {

        return size;
    }

    /**
     * リスト内の全ての要素を削除します。
     */
    @Override
    public final void clear() {

        int i = head;
        int count = 0;
        // 空でない　かつ　サイズより小さい場合に実行
        while (i != -1 && count < size) {
            // Each stored id is mapped back through the pool so that its variable can drop this
            // row; a null entry is skipped.
            LinearVariable anArray = pool.indexedVariables[variableIds[i]];
            if (anArray != null) {
                anArray.removeFromRow(owner);
            }
            i = nextIndex[i];
            count++;
        }
        // Only the bookkeeping is reset; array contents and capacity stay, and later inserts start
        // again from slot 0.
        head = tail = -1;
        full = false;
        size = 0;
    }

    /**
     * 指定した位置の要素の変数を取得します。
     *
     */
    @Override
    public LinearVariable getVariable(int i) {

        // i counts positions along the chain, not array slots; an out-of-range i returns null.
        int current = head;
        // 見つからない場合はnullを返す
        for (int count = 0; (current != -1) && (count < size); count++) {
            if (count == i) {
                return pool.indexedVariables[variableIds[current]];
            }
            // 次のインデックス
            current = nextIndex[current];
        }
        return null;
    }

    /**
     * 指定した変数に指定した値を加算します。
     * 
     * @param removeFromRow 値が０になった時に変数を行から外すかどうか
     */
    @Override
    public void add(LinearVariable variable, float value, boolean removeFromRow) {

        // Near-zero increments are dropped without touching the list.
        if ((value > -epsilon) && (value < epsilon)) {
            return;
        }
        int i = head;
        // リストが空の場合は、変数、値をリスト設定するのみ
        if (i == -1) {
            // On an empty list the term goes into slot 0 and tail moves to 0.
            head = 0;
            values[0] = value;
            variableIds[0] = variable.id;
            nextIndex[0] = -1;
            variable.usageCount++;
            variable.addToRow(owner);// 変数を行に追加

            size++;// サイズを加算
            if (!full) {
                tail++;
                // テールが配列長を超えた場合
                if (tail >= variableIds.length) {
                    full = true;
                    tail = (variableIds.length - 1);
                }
            }
            return;
        }
        int previous = -1;// 前方のインデックス
        for (int count = 0; (i != -1) && (count < size); count += 1) {
            // 同じ変数IDの場合
            if (variableIds[i] == variable.id) {
                // A sum within epsilon of zero snaps to 0 and the node is unlinked; e.g. 0.5 plus
                // -0.4995 leaves 0.0005, which is cleared.
                values[i] = (values[i] + value);
                if ((values[i] > -epsilon) && (values[i] < epsilon)) {
                    values[i] = 0.0f;
                }
                if (values[i] == 0.0f) {
                    // 先頭の場合
                    if (i == head) {
                        head = nextIndex[i];

                    } else {
                        nextIndex[previous] = nextIndex[i];// 次のインデックスを取得
                    }
                    if (removeFromRow) {
                        variable.removeFromRow(owner);
                    }
                    if (full) {
                        // When full, the freed slot becomes the candidate for the next insert.
                        tail = i;
                    }
                    variable.usageCount--;
                    size--;
                }


                return;
            }
            // 前のインデックスを取得
            if (variableIds[i] < variable.id
            ) {
                // Remembers the last node with a smaller id, so the new node links in after it and
                // the chain stays sorted; with no smaller id, the new node becomes the head.
                previous = i;
            }
            i = nextIndex[i];
        }
        // テールインデックス
        int availableIndex = tail + 1;
        // Slot choice: tail + 1 while not full. When full, tail itself if remove marked it with
        // -1; otherwise, while size is below the array length, a scan for any -1 slot.
        if (full) {
            availableIndex = variableIds[tail] != -1 ? variableIds.length : tail;
        }
        // 空きスロットを探す
        if ((availableIndex >= variableIds.length) && (size < variableIds.length)) {
            for (int k = 0; k < variableIds.length; k++) {
                if (variableIds[k] == -1) {
                    availableIndex = k;
                    break;
                }
            }
        }
        // With no free slot the arrays double and the term takes the first new slot; e.g. 8 terms
        // at capacity 8 with tail 7 grow to 16, the term goes into slot 8, and tail becomes 8.
        if (availableIndex >= variableIds.length) {
            availableIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = availableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        variableIds[availableIndex] = variable.id;
        values[availableIndex] = value;
        if (previous != -1) {
            nextIndex[availableIndex] = nextIndex[previous];
            nextIndex[previous] = availableIndex;
        } else {
            nextIndex[availableIndex] = head;
            head = availableIndex;
        }
        variable.usageCount++;
        variable.addToRow(owner);
        size++;
        if (!full) {
            tail++;
        }
        // Reaching the last slot switches to full mode and pins tail there.
        if (tail >= variableIds.length) {
            full = true;
            tail = (variableIds.length - 1);
        }
    }

    /**
     * 指定した位置の要素の値を取得します。
     *
     */
    @Override
    public float getValueAt(int index) {

        int i = head;
        // 見つからない場合は０を返す
        for (int count = 0; (i != -1) && (count < size); count += 1) {
            if (count == index) {
                return values[i];
            }
            // 次のインデックス
            i = nextIndex[i];
        }
        return 0;
    }

    /**
     * 指定した変数をリストから削除し、その値を返します。
     *
     */
    @Override
    public final float remove(LinearVariable variable, boolean removeFromRow) {
        // Clears lastVariable when that variable is the one being removed.
        if (lastVariable == variable) {
            lastVariable = null;
        }
        int i = head;
        // リストが空の場合は０を返す
        if (i == -1) {
            return 0.0f;
        }
        int previous = -1;// 前のインデックス
        for (int count = 0; (i != -1) && (count < size); count += 1) {
            // リストから変数を削除以外の場合は、次のインデックスへ
            if (variableIds[i] != variable.id) {
                previous = i;
                i = nextIndex[i];
                continue;
            }
            // 先頭の場合
            if (i == head) {
                head = nextIndex[i];

            } else {
                nextIndex[previous] = nextIndex[i];
            }
            if (removeFromRow) {
                variable.removeFromRow(owner);
            }
            variable.usageCount--;
            size--;
            // Marking the slot with -1 lets later inserts find it and reuse it.
            variableIds[i] = -1;
            if (full) {
                tail = i;
            }
            // Returns the removed coefficient; an absent variable returns 0.
            return values[i];
        }
        return 0.0f;
    }

    /**
     * 代入メソッド
     *
     */
    @Override
    public float substitute(EquationRow anotherRow, boolean removeFromRow) {

        // Replaces anotherRow.variable in this row with that row's terms, scaled by its
        // coefficient here. E.g. 2a + 3b with b replaced by c - 2d gives 2a + 3c - 6d and returns
        // 3. Terms that cancel are unlinked by add.
        float multiplier = valueOf(anotherRow.variable);
        remove(anotherRow.variable, removeFromRow);
        EquationRow.Variables aVariables = anotherRow.variables;
        int size = aVariables.size();
        for (int i = 0; i < size; i++) {
            LinearVariable variable = aVariables.getVariable(i);
            add(variable, aVariables.valueOf(variable) * multiplier, removeFromRow);
        }
        return multiplier;
    }

    /**
     * すべての値を指定値で割ります。
     *
     */
    @Override
    public void divide(float v) {

        int i = head;
        for (int count = 0; (i != -1) && (count < size); count += 1) {
            values[i] /= v;
            i = nextIndex[i];
        }
    }

    /**
     * すべての値を逆の値に変更します。
     *
     */
    @Override
    public void invert() {

        int i = head;
        for (int count = 0; (i != -1) && (count < size); count++) {
            values[i] *= -1;
            // 次のインデックス
            i = nextIndex[i];
        }
    }


    /**
     * 指定した変数に指定した値を設定します。
     */
    @Override
    public final void put(LinearVariable variable, float value) {
        // A value of exactly 0 removes the variable and detaches it from the row, whereas add only
        // ignores near-zero input.
        if (value == 0.0f) {
            remove(variable, true);
            return;
        }
        int i = head;
        // 線形変数が無い場合
        if (i == -1) {
            head = 0;
            values[0] = value;
            variableIds[0] = variable.id;
            nextIndex[0] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = (variableIds.length - 1);
                }
            }
            return;
        }
        int previous = -1;// 前のインデックス
        for (int count = 0; (i != -1) && (count < size); count += 1) {
            // 変数が存在する場合は値を設定
            if (variableIds[i] == variable.id) {
                // An existing term is overwritten in place; usageCount and row membership stay
                // unchanged.
                values[i] = value;
                return;
            }
            // 前のインデックス更新
            if (variableIds[i] < variable.id) {
                previous = i;
            }
            // 次のインデックス更新
            i = nextIndex[i];
        }
        // テールインデックス
        int availableIndex = tail + 1;
        // リストがフルで挿入したい場合
        if (full) {
            availableIndex = variableIds[tail] != -1 ? variableIds.length : tail;
        }
        // サイズがidListより小さい場合
        if ((availableIndex >= variableIds.length) && (size < variableIds.length)) {
            for (int k = 0; k < variableIds.length; k++) {
                if (variableIds[k] == -1) {
                    availableIndex = k;
                    break;
                }
            }
        }
        // idlistの容量を増やします。
        if (availableIndex >= variableIds.length) {
            availableIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = availableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        variableIds[availableIndex] = variable.id;
        values[availableIndex] = value;
        if (previous != -1) {
            nextIndex[availableIndex] = nextIndex[previous];
            nextIndex[previous] = availableIndex;
        } else {
            nextIndex[availableIndex] = head;
            head = availableIndex;
        }
        variable.usageCount++;
        variable.addToRow(owner);
        size++;
        if (!full) {
            tail++;
        }
        // Unlike add, put also enters full mode as soon as size reaches the array length.
        if (size >= variableIds.length) {
            full = true;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = (variableIds.length - 1);
        }
    }


    @Override
    public String toString() {

        String result = "";
        int i = head;
        int count = 0;
        // Appends " -> value : variable" for each term in chain order; an empty list gives "".
        while ((i != -1) && (count < size)) {
            result = (result + " -> ");
            result = (result + values[i] + " : ");
            result = (result + pool.indexedVariables[variableIds[i]]);
            i = nextIndex[i];
            count++;
        }
        return result;
    }
}
